/*
 * Shows the logged-in user's nickname and face picture from the static user. Logging out clears
 * both the saved account and the static user, then closes the screen.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人信息: 登录用户的昵称和头像, 退出登录
 */
public class PersonActivity extends BaseDetailActivity {
	@ViewInject(id = R.id.iv_face)
	ImageView iv_face;
	@ViewInject(id = R.id.txt_name)
	TextView txt_name;
	@ViewInject(id = R.id.btn_logout, click = "logout")
	Button btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person);
		initTitleBarForLeft("个人信息");
		// Read once at creation; the screen does not refresh if the user changes later.
		txt_name.setText(HandApplication.user.getLikename());
		ImageLoader.getInstance().displayImage(HandApplication.user.getFacepic(), iv_face);
	}

	public void logout(View v) {
		// Both stores are cleared so the saved account and the in-memory user agree.
		HandApplication.getInstance().mSpUtil.setAccount(null);
		HandApplication.user = null;
		finish();
	}
}
