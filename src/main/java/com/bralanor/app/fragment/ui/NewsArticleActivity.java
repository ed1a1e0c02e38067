/*
 * Shows one news item. readExtras sets the key and content path, a worker thread fetches the
 * article, and a main-thread Handler fills the title, the time-and-source line and the HTML body,
 * or toasts the error. Subclasses change only readExtras, so it runs before the worker starts.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.ArticleContentDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.StringUtil;
import com.bralanor.app.utils.WarnUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新闻详情: extras key 和 content_api 所指的新闻, 显示标题, 时间和来源, 正文
 */
public class NewsArticleActivity extends BaseDetailActivity {
	private static final int FAIL = 1;
	@ViewInject(id = R.id.txt_title)
	TextView txt_title;
	@ViewInject(id = R.id.txt_from)
	TextView txt_from;
	@ViewInject(id = R.id.txt_content)
	TextView txt_content;
	protected String key;
	protected String content_api;
	/** 新闻没有时间时显示的时间 */
	protected String time;
	/**
	 * Written by the worker before its message is sent, and read only in the handler.
	 */
	private ArticleContentDao article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_article);
		initTitleBarForLeft("详情");
		readExtras();
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					article = new GlobalTools(NewsArticleActivity.this).getNewsById(key, content_api);
				} catch (Exception e) {
					msg.what = FAIL;
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** 由 extras 定出 key 和 content_api(及 time) */
	protected void readExtras() {
		key = getIntent().getStringExtra("key");
		content_api = getIntent().getStringExtra("content_api");
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == FAIL) {
				WarnUtils.toast(NewsArticleActivity.this, (String) msg.obj);
				return;
			}
			txt_title.setText(article.getTitle());
			// Falls back to the extra time when createtime is empty. For example, an empty
			// createtime, time "10:30" and source "Daily" give "10:30   Daily", three spaces
			// apart.
			txt_from.setText((StringUtil.isEmpty(article.getCreatetime()) ? time : article.getCreatetime()) + "   " + article.getSource());
			// Html.fromHtml turns the body's markup into styled text for the TextView.
			txt_content.setText(Html.fromHtml(article.getContent()));
		}
	};
}
