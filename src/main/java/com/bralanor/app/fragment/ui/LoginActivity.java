/*
 * Collects name and password, sends them through submit on a worker thread and handles the reply
 * on the main thread. On success the returned UserDao is stored in preferences and as the static
 * user, and the screen closes; on failure the error is toasted. RegisterActivity reuses this flow
 * by overriding submit and relabelling the button.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.UserDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.WarnUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录: 账号由服务器验证, 成功后保存账号并关闭
 */
public class LoginActivity extends BaseDetailActivity {
	private static final int FAIL = 1;
	@ViewInject(id = R.id.edt_name)
	EditText edt_name;
	@ViewInject(id = R.id.edt_password)
	EditText edt_password;
	/**
	 * The click value names the public method that afinal calls with the clicked View, so renaming
	 * login or register breaks the binding.
	 */
	@ViewInject(id = R.id.btn_login, click = "login")
	Button btn_login;
	@ViewInject(id = R.id.btn_register, click = "register")
	Button btn_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initTitleBarForLeft("登录");
	}

	public void login(View v) {
		// The text is read on the UI thread before the worker starts.
		final String name = edt_name.getText().toString();
		final String password = edt_password.getText().toString();
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					msg.obj = submit(new GlobalTools(LoginActivity.this), name, password);
				} catch (Exception e) {
					msg.what = FAIL;
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** 向服务器验证账号, 注册页改为注册 */
	protected UserDao submit(GlobalTools globalTool, String name, String password) throws Exception {
		return globalTool.login(name, password);
	}

	public void register(View v) {
		ActivityUtils.to(this, RegisterActivity.class);
		// Closing the login screen means Back from the register screen does not return here.
		finish();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == FAIL) {
				WarnUtils.toast(LoginActivity.this, (String) msg.obj);
				return;
			}
			UserDao user = (UserDao) msg.obj;
			// The user is stored both in preferences and in the static field that other screens
			// read for the openid.
			HandApplication.getInstance().mSpUtil.setAccount(user);
			HandApplication.user = user;
			// 登录成功 或 注册成功
			WarnUtils.toast(LoginActivity.this, btn_login.getText() + "成功");
			finish();
		}
	};
}
