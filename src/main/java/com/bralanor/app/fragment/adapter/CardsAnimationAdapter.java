/*
 * Wraps a list adapter so its rows slide up and tilt into place. Each row starts half the parent's
 * height lower, e.g. 400 px for an 800 px list (integer division), and rotated 15 degrees on X;
 * both values end at 0.
 */
package com.bralanor.app.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 列表行像卡片一样从下方略带翻转地滑入。
 */
public class CardsAnimationAdapter extends AnimationAdapter {
	public CardsAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[] {
				ObjectAnimator.ofFloat(view, "translationY", parent.getHeight() / 2, 0),
				ObjectAnimator.ofFloat(view, "rotationX", 15, 0) };
	}
}
