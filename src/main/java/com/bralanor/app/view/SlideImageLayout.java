/*
 * Builds one slideshow page as a centre-cropped ImageView showing the article's indexpic. A click
 * opens NewsArticleActivity with a bundle holding the article key and the fixed content api
 * /article/content.
 */
package com.bralanor.app.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.fragment.ui.NewsArticleActivity;
import com.bralanor.app.utils.ActivityUtils;

/**
 * 新闻列表头部幻灯片的每一页: 点击打开文章。
 */
public class SlideImageLayout {
	private Context context;
	/** 幻灯片张数 */
	private int count;
	/** 当前显示的幻灯片 */
	private int pageIndex;

	public SlideImageLayout(Context context) {
		this.context = context;
	}

	/**
	 * Each call makes a new view, and the click listener captures item, so each view opens the
	 * article it was built for.
	 */
	public View getSlideImageLayout(final ArticleListDao item) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(item.getIndexpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("key", item.getKey());
				bundle.putString("content_api", "/article/content");
				ActivityUtils.to(context, NewsArticleActivity.class, bundle);
			}
		});
		return imageView;
	}

	public void setCircleImageLayout(int count) {
		this.count = count;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}
}
