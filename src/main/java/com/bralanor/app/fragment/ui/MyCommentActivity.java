/*
 * Reuses CommentActivity's loading and list. It fetches the logged-in user's comments by openid
 * and swaps the rows to show the comment above the news title.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;

import com.bralanor.app.HandApplication;
import com.bralanor.app.fragment.bean.CommentDao;
import com.bralanor.app.tools.GlobalTools;

import java.util.List;

/**
 * 我的评论: 登录用户写的评论及所评新闻的标题
 */
public class MyCommentActivity extends CommentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent has set the title to 评论, and replaces it.
		initTitleBarForLeft("我的评论");
	}

	@Override
	protected List<CommentDao> load(GlobalTools globalTool) throws Exception {
		return globalTool.getMyComments(HandApplication.user.getOpenid());
	}

	@Override
	protected String[] row(CommentDao comment) {
		return new String[] { comment.getContent(), comment.getTitle() };
	}
}
