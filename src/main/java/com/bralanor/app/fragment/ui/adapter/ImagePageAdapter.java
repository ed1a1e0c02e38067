/*
 * Feeds a ViewPager one page per gallery entry. Each page is a new ImageView whose picture
 * ImageLoader fetches from the entry's url, and that same view serves as the page key the pager
 * later hands to isViewFromObject and destroyItem.
 */
package com.bralanor.app.fragment.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralanor.app.fragment.bean.ImageContentDao;

import java.util.List;

/**
 * 图集详情: 每页一张图片。
 */
public class ImagePageAdapter extends PagerAdapter {
	private Context mContext;
	private List<ImageContentDao.Gallery> imageList;

	public ImagePageAdapter(Context mContext, List<ImageContentDao.Gallery> imageList) {
		this.mContext = mContext;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The view is both added to the container and returned as the key, which is why
	 * isViewFromObject can compare by identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		ImageLoader.getInstance().displayImage(imageList.get(position).getUrl(), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
