/*
 * Starts an activity of class cls from the given context, copying the bundle's entries into the
 * intent extras when a bundle is given; the two-argument form adds no extras.
 */
package com.bralanor.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {
	public static void to(Context context, Class<?> cls) {
		to(context, cls, null);
	}

	/** 打开 cls, bundle 作为 extras */
	public static void to(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
