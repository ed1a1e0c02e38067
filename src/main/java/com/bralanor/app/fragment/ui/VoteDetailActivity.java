/*
 * Shows a vote's title and picture from the extras, and its options with their counts. load runs
 * on a worker thread: given an option id, it first sends the vote and then, if that succeeded,
 * refetches the vote so the counts include it. The main-thread Handler toasts any message text,
 * then rebuilds the rows unless the call failed.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.VoteDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.WarnUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 投票详情: extras voteId, title 和 pic 所指的投票及各选项的票数, 点一个选项为它投票
 */
public class VoteDetailActivity extends BaseDetailActivity {
	private static final int FAIL = 1;
	@ViewInject(id = R.id.txt_title)
	TextView txt_title;
	@ViewInject(id = R.id.iv_pic)
	ImageView iv_pic;
	@ViewInject(id = R.id.list_view)
	ListView listView;
	private String voteId;
	private VoteDao vote;
	/**
	 * Created once in onCreate and shared by every load thread.
	 */
	private GlobalTools globalTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vote_detail);
		initTitleBarForLeft("投票");
		voteId = getIntent().getStringExtra("voteId");
		txt_title.setText(getIntent().getStringExtra("title"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pic"), iv_pic);
		globalTool = new GlobalTools(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the options list directly, since the rows are built in the same
				// order with no header.
				load(vote.getOptions().get(pos).getId());
			}
		});
		load(null);
	}

	/** 取得投票; optionId 不为 null 时先为该选项投票 */
	private void load(final String optionId) {
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					if (optionId != null) {
						// The vote reply becomes the message text that the handler toasts; if the
						// refetch then fails, the error text replaces it.
						msg.obj = globalTool.vote(voteId, optionId, HandApplication.user.getOpenid());
					}
					vote = globalTool.getVote(voteId);
				} catch (Exception e) {
					msg.what = FAIL;
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 投票或失败时的提示
			if (msg.obj != null) {
				WarnUtils.toast(VoteDetailActivity.this, (String) msg.obj);
			}
			// A failure has already been toasted above, and the existing list is left as it was.
			if (msg.what == FAIL) {
				return;
			}
			List<String> rows = new ArrayList<String>();
			for (VoteDao.Option option : vote.getOptions()) {
				// Each row is the name, two spaces, the count and 票, in options order.
				rows.add(option.getName() + "  " + option.getCount() + "票");
			}
			listView.setAdapter(new ArrayAdapter<String>(VoteDetailActivity.this, android.R.layout.simple_list_item_1, rows));
		}
	};
}
