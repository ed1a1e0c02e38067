/*
 * Lists the user's baoliao posts in MyFavouriteActivity's screen, replacing only the title and the
 * load call.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;

import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.tools.GlobalTools;

import java.util.List;

/**
 * 我的爆料: 登录用户的爆料, 与我的收藏同样列出
 */
public class MybaoliaoActivity extends MyFavouriteActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the title the parent set.
		initTitleBarForLeft("我的爆料");
	}

	@Override
	protected List<ArticleListDao> load(GlobalTools globalTool, String openid) throws Exception {
		return globalTool.getMyBaoliao(openid);
	}
}
