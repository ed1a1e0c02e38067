/*
 * Plain stand-in for umeng's analytics service (com.umeng.analytics.MobclickAgent): the calls the app makes report nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Records nothing; umeng's agent reports the session.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
