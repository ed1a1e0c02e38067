/*
 * Fetches the user's collected news on a worker thread, then shows it through NewsAdapter from a
 * main-thread Handler or toasts the error. The openid is read inside the worker, and load is the
 * hook MybaoliaoActivity overrides to fetch a different list.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;

import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.adapter.NewsAdapter;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.WarnUtils;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的收藏: 登录用户收藏的新闻
 */
public class MyFavouriteActivity extends BaseDetailActivity {
	private static final int FAIL = 1;
	@ViewInject(id = R.id.list_view)
	ListView listView;
	private List<ArticleListDao> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		initTitleBarForLeft("我的收藏");
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					// The field is assigned before the message is sent, so the handler sees the
					// loaded list.
					list = load(new GlobalTools(MyFavouriteActivity.this), HandApplication.user.getOpenid());
				} catch (Exception e) {
					msg.what = FAIL;
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** 取得要列出的新闻, 我的爆料改为爆料 */
	protected List<ArticleListDao> load(GlobalTools globalTool, String openid) throws Exception {
		return globalTool.getMyCollects(openid);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// FAIL is the only what value ever set, so a plain message means success.
			if (msg.what == FAIL) {
				WarnUtils.toast(MyFavouriteActivity.this, (String) msg.obj);
				return;
			}
			listView.setAdapter(new NewsAdapter(MyFavouriteActivity.this, list));
			// An empty list still gets an adapter; the toast then explains the blank screen.
			if (list.isEmpty()) {
				WarnUtils.toast(MyFavouriteActivity.this, "暂无数据");
			}
		}
	};
}
