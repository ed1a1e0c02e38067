/*
 * Keeps the logged-in UserDao as one JSON string under the key account, in a private preferences
 * file that is also named account.
 */
package com.bralanor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bralanor.app.fragment.bean.UserDao;

/**
 * 保存登录的账号
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	/** 保存的账号, 未登录时为 null */
	public UserDao getAccount() {
		return new Gson().fromJson(sp.getString("account", null), UserDao.class);
	}

	/** 保存账号, null 为退出登录 */
	public void setAccount(UserDao user) {
		// Putting a null value removes the key, so getAccount then reads null and returns null;
		// commit writes synchronously.
		sp.edit().putString("account", user == null ? null : new Gson().toJson(user)).commit();
	}
}
