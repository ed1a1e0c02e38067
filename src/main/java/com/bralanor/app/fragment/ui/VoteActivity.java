/*
 * Shows a paged list of votes and opens the detail screen for the tapped row. Each onStart builds
 * a new adapter over voteList, resets to page 1 and calls getVoteList, which sends a GET with a
 * TOKEN header and turns the JSON array reply into rows. Page 1 replaces the rows, later pages are
 * appended, and page advances only when a non-empty page arrives. Pull-to-refresh resets page to
 * 1, while load-more asks for the current page value.
 */
package com.bralanor.app.fragment.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanor.app.Const;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.fragment.ui.adapter.VoteAdapter;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.WarnUtils;
import com.bralanor.app.view.PullRefreshListView;
import com.bralanor.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 投票列表
 * 
 */
public class VoteActivity extends FinalActivity
{
	private ViewPaperListView listView;
	private VoteAdapter voteAdapter;
	/**
	 * The most recently parsed page, kept separately so an empty or null reply leaves voteList
	 * unchanged.
	 */
	private List<ArticleListDao> voGlobal = null;
	/**
	 * The same list instance is given to each new VoteAdapter, so it is cleared and filled in
	 * place.
	 */
	private List<ArticleListDao> voteList = new ArrayList<ArticleListDao>();
	/**
	 * The next page to request; it starts at 1.
	 */
	private int page = 1;
	private Gson gson;
	private int pagesize = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fragment_reg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);

		initTitleBar();
		initViews();
		setListener();
		HandApplication.getInstance().addActivity(VoteActivity.this);
	}

	private void initTitleBar()
	{
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView titletxt = (TextView) findViewById(R.id.title);
		titletxt.setText("投票");
		ImageView right_btn = (ImageView) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every return to the screen, so the list reloads from page 1 each time.
		initData();
	};

	private void initData()
	{
		voteAdapter = new VoteAdapter(this, voteList);
		listView.setAdapter(voteAdapter);
		page = 1;
		gson = new Gson();
		getVoteList();
	}

	private void getVoteList()
	{
		FinalHttp fh = new FinalHttp();
		fh.addHeader("TOKEN", Const.APPTOKEN);
		// For page 2 this requests "/plugin/vote2-api/list?page=2&pagesize=12" under the
		// configured API root.
		String url = HandApplication.appConfigDao.getApi_root() + "/plugin/vote2-api/list?page=" + page + "&pagesize=" + pagesize;
		fh.get(url, new AjaxCallBack<Object>()
		{
			@Override
			public void onLoading(long count, long current)
			{
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t)
			{
				Log.e("voteList", t.toString());
				// page still holds the page that was requested here, so the matching refresh or
				// load-more indicator is closed.
				if (page == 1)
				{
					listView.onRefreshComplete();
				}
				else
				{
					listView.onLoadMoreComplete();
				}
				try
				{
					voGlobal = gson.fromJson(t.toString(), new TypeToken<List<ArticleListDao>>()
					{
					}.getType());
					// An empty or null reply leaves page unchanged, so the next load-more asks for
					// the same page again.
					if (voGlobal != null && voGlobal.size() > 0)
					{
						// Page 1 replaces the rows; a later page is appended to them.
						if (page == 1)
						{
							voteList.clear();
						}
						page++;
						voteList.addAll(voGlobal);
						voteAdapter.notifyDataSetChanged();
					}
				}
				catch (Exception e1)
				{
					// A reply that fails to parse leaves the rows and page unchanged.
					WarnUtils.toast(VoteActivity.this, "数据获取解析异常,请稍后进入!");
				}
			}

			@Override
			public void onStart()
			{
				// Only a page-1 request shows the refresh header spinner.
				if (page == 1)
				{
					listView.onRefreshStart();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// On failure, page stays the same, so a retry asks for the same page.
				if (page == 1)
				{
					listView.onRefreshComplete();
				}
				else
				{
					listView.onLoadMoreComplete();
				}

			}
		});
	}

	private void initViews()
	{
		listView = (ViewPaperListView) findViewById(R.id.list_view);
	}

	private void setListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// A guest is sent to login rather than to the vote.
				if (HandApplication.user == null)
				{
					ActivityUtils.to(VoteActivity.this, LoginActivity.class);
				}
				else
				{
					// 列表首行为下拉刷新头部
					if (pos - 1 < 0)
					{
						return;
					}
					else
					{
						// pos counts the refresh header as row 0, so row pos maps to voteList index
						// pos - 1.
						String voteId = voteList.get(pos - 1).getKey();
						String title = voteList.get(pos - 1).getTitle();
						// A missing picture is sent as an empty string.
						String pic = voteList.get(pos - 1).getIndexpic() == null ? "" : voteList.get(pos - 1).getIndexpic();
						Bundle bundle = new Bundle();
						bundle.putString("voteId", voteId);
						bundle.putString("title", title);
						bundle.putString("pic", pic);
						ActivityUtils.to(VoteActivity.this, VoteDetailActivity.class, bundle);
					}
				}

			}
		});
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				page = 1;
				getVoteList();
			}
		});
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				// No reset here, so this requests the page after the last non-empty one.
				getVoteList();
			}
		});
	}
}
