/*
 * Shows or hides two shade images beside a horizontally scrolling column strip. The shades are
 * recomputed from the scroll offset and the content width on every layout pass and every scroll.
 * Nothing happens until setParam has supplied the content view and both images.
 */
package com.bralanor.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目横条: 左边还能滚动时显示左阴影, 右边还有栏目时显示右阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/** 栏目所在的 LinearLayout */
	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, View content,
			ImageView shadeLeft, ImageView shadeRight, View moreColumns, View column) {
		ll_content = content;
		leftImage = shadeLeft;
		rightImage = shadeRight;
		updateShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	private void updateShade() {
		// setParam 之前也会布局
		if (ll_content == null) {
			return;
		}
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
		// The right shade stays visible while the content reaches past the visible right edge. For
		// example, with content 800 wide, scroll 200 and view width 480, 800 > 200 + 480, so the
		// shade shows.
		rightImage.setVisibility(ll_content.getWidth() > getScrollX() + getWidth() ? View.VISIBLE : View.INVISIBLE);
	}
}
