/*
 * Turns the login screen into registration: submit registers instead of logging in, and the rest
 * of LoginActivity's flow saves the user.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.view.View;

import com.bralanor.app.fragment.bean.UserDao;
import com.bralanor.app.tools.GlobalTools;

/**
 * 注册: 登录页的样子, 在服务器新建账号后同样保存并登录
 */
public class RegisterActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBarForLeft("注册");
		// Relabelling the button makes the success toast read 注册成功.
		btn_login.setText("注册");
		btn_register.setVisibility(View.GONE);
	}

	@Override
	protected UserDao submit(GlobalTools globalTool, String name, String password) throws Exception {
		return globalTool.register(name, password);
	}
}
