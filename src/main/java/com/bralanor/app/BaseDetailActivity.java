/*
 * Gives detail screens a shared title bar whose left button closes the screen, an HTML wrapper
 * that fits a body to phone width, and a background collect call whose reply is toasted on the UI
 * thread. Subclasses must call setContentView before initTitleBarForLeft, because it looks up the
 * title and left_btn views.
 */
package com.bralanor.app;

import android.view.View;
import android.widget.TextView;

import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.WarnUtils;

import net.tsz.afinal.FinalActivity;

/**
 * 详情页的基类: 标题栏(返回)和收藏. 窗口特性和内容由子类设置.
 */
public class BaseDetailActivity extends FinalActivity {

	/** 设置当前窗口标题栏的标题, 左侧按钮返回 */
	public void initTitleBarForLeft(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 把新闻正文包成适合手机宽度的网页 */
	protected String wrapHtml(String content) {
		// The viewport meta fits the page to the screen width, and max-width:100% shrinks wide
		// images instead of letting them overflow.
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><style>img{max-width:100%}</style></head><body>"
				+ content + "</body></html>";
	}

	/** 为当前用户收藏(COLLECT)或取消收藏(NOCOLLECT)一条新闻, 提示服务器的结果 */
	public void FavOrDigg(final String action, final String key, final String type) {
		new Thread() {
			public void run() {
				String result;
				try {
					result = new GlobalTools(BaseDetailActivity.this).collect(action, key, type, HandApplication.user.getOpenid());
				} catch (Exception e) {
					result = e.getMessage();
				}
				final String message = result;
				runOnUiThread(new Runnable() {
					public void run() {
						WarnUtils.toast(BaseDetailActivity.this, message);
					}
				});
			}
		}.start();
	}
}
