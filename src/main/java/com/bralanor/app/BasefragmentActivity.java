/*
 * Builds a base activity with a sliding left menu. onCreate enables the push agent and places the
 * menu fragment behind the content. initBar installs a custom action bar whose left button opens
 * and closes the menu. switchContent swaps the main fragment and title, then closes the menu.
 * initBar must run before initTitleBar or switchContent, because it sets titleText and they use
 * it.
 */
package com.bralanor.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.bralanor.app.fragment.LeftMenuFragment;

public class BasefragmentActivity extends SlidingFragmentActivity {
	protected ListFragment mFrag;
	private SlidingMenu sm;
	private ImageView leftButton;
	private TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		setBehindContentView(R.layout.frame_left_menu);
		sm = getSlidingMenu();
		// On first creation a new menu fragment is committed. After recreation the fragment
		// manager has already restored it, so it is looked up instead of adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new LeftMenuFragment();
			t.replace(R.id.left_menu, mFrag);
			t.commit();
		} else {
			mFrag = (ListFragment) this.getSupportFragmentManager().findFragmentById(R.id.left_menu);
		}
	}

	public void initBar(){
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.fragment_title_common);
		leftButton=(ImageView)findViewById(R.id.left_btn);
		titleText=(TextView)findViewById(R.id.title);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button toggles the menu only while HandApplication.isOpen is true; otherwise
				// clicks do nothing.
				if (!HandApplication.isOpen)
					return;
				if (sm.isMenuShowing()) {
					sm.showContent();
				} else {
					sm.showMenu();
				}
			}
		});
	}
	
	public void initTitleBar(CharSequence title){
		// One fixed title is shown under a different fixed text; any other title is shown as
		// given.
		if (title.equals("新闻")) {
			title = "济小南";
		}
		titleText.setText(title);
	}

	public void switchContent(Fragment fragment, CharSequence title) {
		initTitleBar(title);
		this.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		// The menu is closed after the swap, so the chosen content is visible.
		getSlidingMenu().showContent();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
