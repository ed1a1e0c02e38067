package com.bralanor.app.fragment.ui;

/**
 * 县区新闻详情: extras key 所指的新闻, 新闻没有时间时显示 extra time
 */
public class CountryDetailActivity extends NewsArticleActivity {

	@Override
	protected void readExtras() {
		key = getIntent().getStringExtra("key");
		content_api = "/county/content";
		// Fallback time used when the fetched news has no createtime.
		time = getIntent().getStringExtra("time");
	}
}
