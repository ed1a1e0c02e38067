/*
 * Supplies an ImageLoader listener that fades a loaded image in over 500 ms the first time its uri
 * completes, and shows later loads of that uri without a fade.
 */
package com.bralanor.app.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageUtils {
	/** 同一张图片只在第一次显示时淡入 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by all listener instances and never cleared here, so it holds every uri that has
		 * faded so far.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
