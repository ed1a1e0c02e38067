/*
 * Plain stand-in for umeng's push service (com.umeng.message.PushAgent): no messages are pushed.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	/**
	 * Registers nothing for push, unlike umeng's agent.
	 */
	public void enable() {
	}

	public void onAppStart() {
	}
}
