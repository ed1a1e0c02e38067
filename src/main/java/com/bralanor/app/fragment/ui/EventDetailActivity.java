/*
 * Shows an event's detail, reading its key from the activityId extra and using a fixed content
 * path.
 */
package com.bralanor.app.fragment.ui;

/**
 * 活动详情: extra activityId 所指的活动
 */
public class EventDetailActivity extends NewsArticleActivity {

	@Override
	protected void readExtras() {
		key = getIntent().getStringExtra("activityId");
		content_api = "/activity/content";
	}
}
