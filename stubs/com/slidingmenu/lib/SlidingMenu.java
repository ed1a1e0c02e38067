/*
 * Stand-in for SlidingMenu's com.slidingmenu.lib.SlidingMenu, which no registry serves: only the members the app calls.
 * The menu lies over the content and is shown or hidden; there is no sliding gesture or animation.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private FrameLayout content;
	private FrameLayout menu;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		menu = new FrameLayout(context);
		menu.setVisibility(View.GONE);
		addView(content);
		addView(menu);
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		// Shows at once; the library's showMenu() animates the slide.
		menu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(View.GONE);
	}
}
