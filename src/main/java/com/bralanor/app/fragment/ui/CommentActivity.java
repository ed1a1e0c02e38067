/*
 * Loads comments on a worker thread and hands the result to a main-thread Handler, which turns
 * each comment into a two-line row of a SimpleAdapter. load and row are the hooks
 * MyCommentActivity overrides to change the source and the two texts. The worker stores the list
 * in a field before sending its message, so the handler reads it only after it is set.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.CommentDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.WarnUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 评论列表: extras id 和 type 所指新闻的评论, 按服务器的顺序(最新的在前)
 */
public class CommentActivity extends BaseDetailActivity {
	private static final int FAIL = 1;
	@ViewInject(id = R.id.list_view)
	ListView listView;
	private List<CommentDao> comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features; setContentView
		// also lets FinalActivity fill the @ViewInject fields.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		initTitleBarForLeft("评论");
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					comments = load(new GlobalTools(CommentActivity.this));
				} catch (Exception e) {
					msg.what = FAIL;
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	protected List<CommentDao> load(GlobalTools globalTool) throws Exception {
		return globalTool.getComments(getIntent().getStringExtra("id"), getIntent().getStringExtra("type"));
	}

	/** 一行的上下两行字: 评论人和内容 */
	protected String[] row(CommentDao comment) {
		// Index 0 fills text1 and index 1 fills text2 in the handler.
		return new String[] { comment.getLikename(), comment.getContent() };
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == FAIL) {
				WarnUtils.toast(CommentActivity.this, (String) msg.obj);
				return;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (CommentDao comment : comments) {
				String[] texts = row(comment);
				Map<String, String> row = new HashMap<String, String>();
				row.put("text1", texts[0]);
				row.put("text2", texts[1]);
				rows.add(row);
			}
			listView.setAdapter(new SimpleAdapter(CommentActivity.this, rows, android.R.layout.simple_list_item_2,
					new String[] { "text1", "text2" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			// An empty result still gets an adapter, which clears the list, and then the 暂无数据
			// toast.
			if (rows.isEmpty()) {
				WarnUtils.toast(CommentActivity.this, "暂无数据");
			}
		}
	};
}
