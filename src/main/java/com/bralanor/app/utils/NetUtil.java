/*
 * Any connected network that is not WIFI, ethernet included, is reported as 2; a network that
 * exists but is not connected counts as 0.
 */
package com.bralanor.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	/** 0 无网络, 1 WIFI, 2 移动网络 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
