/*
 * Starts by fetching the app config on a worker thread and handing the outcome to a main-thread
 * Handler. A message with no obj means success: the menu is allowed to open, it is rebuilt from
 * the config, and the first module's news fragment is shown. Otherwise the error text is toasted.
 */
package com.bralanor.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bralanor.app.fragment.FragmentTab1;
import com.bralanor.app.fragment.LeftMenuFragment;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.WarnUtils;

/**
 * 启动页: 取得应用配置后打开菜单并显示第一个模块的新闻
 */
public class MainActivity extends BasefragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initBar();
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					HandApplication.appConfigDao = new GlobalTools(MainActivity.this).getAppConfig();
				} catch (Exception e) {
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				WarnUtils.toast(MainActivity.this, msg.obj.toString());
				return;
			}
			HandApplication.isOpen = true;
			// Kept at 0 so the selected index matches module 0, whose title is passed to
			// switchContent.
			HandApplication.appConfigId = 0;
			((LeftMenuFragment) mFrag).refresh();
			switchContent(new FragmentTab1(), HandApplication.appConfigDao.getListModules().get(0).getTitle());
		}
	};
}
