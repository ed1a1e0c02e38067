/*
 * Adds nothing to ViewPager; the two-argument constructor lets layouts inflate it from XML.
 */
package com.bralanor.app.view.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图集详情的翻页控件。
 */
public class ImageShowViewPager extends ViewPager {
	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
