/*
 * Holds app-wide state in static fields that every screen shares: the loaded config, the selected
 * module index and the logged-in user. onCreate stores the singleton, builds the preferences
 * helper and initialises the image loader, which must happen before any displayImage call in the
 * adapters and detail screens.
 */
package com.bralanor.app;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bralanor.app.fragment.bean.AppConfigDao;
import com.bralanor.app.fragment.bean.UserDao;
import com.bralanor.app.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用: 保存应用配置、当前模块和登录用户
 */
public class HandApplication extends Application {
	/** 应用配置加载完成后为 true, 此前左侧菜单不能打开 */
	public static boolean isOpen = false;
	/** 当前模块在 appConfigDao.getListModules() 中的位置 */
	public static int appConfigId = 0;
	public static AppConfigDao appConfigDao;
	/** 当前栏目首页的置顶新闻数 */
	public static int ordersize = 0;
	/**
	 * Null until LoginActivity stores a user; PersonActivity sets it back to null on logout.
	 */
	public static UserDao user;
	private static HandApplication instance;
	public SharePreferenceUtil mSpUtil;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mSpUtil = new SharePreferenceUtil(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static HandApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
