/*
 * Keeps pull-to-refresh but stops the list from taking mostly horizontal drags.
 */
package com.bralanor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 头部可以放幻灯片(ViewPager)的列表: 横向滑动不拦截, 交给 ViewPager。
 */
public class ViewPaperListView extends PullRefreshListView {
	private float startX;
	private float startY;

	public ViewPaperListView(Context context) {
		super(context);
	}

	public ViewPaperListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a move from (0,0) to (30,10) gives 30 > 10, so the list declines the
			// gesture and the child ViewPager keeps it; equal distances go to the list.
			if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
