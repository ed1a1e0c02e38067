/*
 * Builds a plain-text ACTION_SEND intent and shows it in the system chooser titled 分享; the subject
 * is the bare text, without the appended lines.
 */
package com.bralanor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareUtils {
	/** 没有分享SDK, 这里没有要初始化的 */
	public static void initShareSdk(Context context) {
	}

	/** 用系统的分享选择框分享文字, 后面各占一行附上图片地址和链接; key 用不到 */
	public static void shareSdk(Context context, String text, String imageUrl, String key, String url) {
		String content = text;
		if (!StringUtil.isEmpty(imageUrl)) {
			content += "\n" + imageUrl;
		}
		if (!StringUtil.isEmpty(url)) {
			content += "\n" + url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, text);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(intent, "分享");
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, because there is no current task to put it in.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
