/*
 * Paged news list for one column: pages of CountryMoreNewsDao come from GlobalTools on a worker
 * thread and are merged into voGlobal, which MoreAdapter displays. Control passes through
 * mHandler: GETNEWS starts a fetch, and the worker posts UPDATEVIEWS or FAIL, which are handled on
 * the main thread. The page field decides the merge: at 1 a result replaces the list, otherwise it
 * is appended, and page advances only after a non-empty result. onStart reads the intent extras
 * and starts the first fetch, pull-to-refresh resets page to 1, and load-more fetches the current
 * page.
 */
package com.bralanor.app.fragment.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.umeng.analytics.MobclickAgent;
import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.adapter.MoreAdapter;
import com.bralanor.app.fragment.bean.CountryMoreNewsDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.NetUtil;
import com.bralanor.app.utils.WarnUtils;
import com.bralanor.app.view.PullRefreshListView.OnLoadMoreListener;
import com.bralanor.app.view.PullRefreshListView.OnRefreshListener;
import com.bralanor.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载的新闻列表页面
 */
public class CountryMoreNewsActivity extends BaseDetailActivity implements OnLoadMoreListener,OnRefreshListener{
	/**
	 * Written by the worker thread and read by updateNews after UPDATEVIEWS arrives.
	 */
	private List<CountryMoreNewsDao> moreNews = null;
	private String key;
	private String newtype;//栏目id
	private String title;
	private ViewPaperListView  listView;//更多列表
	private MoreAdapter adapter;
	private GlobalTools globalTool;
	/**
	 * Given to MoreAdapter at construction and changed only in place with clear and addAll, each
	 * time followed by notifyDataSetChanged.
	 */
	private List<CountryMoreNewsDao> voGlobal = new ArrayList<CountryMoreNewsDao>();
	/**
	 * Next page to request; for example, after a first page of 12 items it is 2, so the next
	 * load-more requests page 2.
	 */
	private int page = 1;//当前页
	private int pageSize = 12;//每页数量
	private final int GETNEWS = 0;
	private final int UPDATEVIEWS = 1;
	private final int FAIL = 2;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case GETNEWS:{
				// The refresh header is shown only for first-page fetches.
				if(page<=1){
					listView.onRefreshStart();
				}
				getNews();
				break;
			}
			case UPDATEVIEWS:{
				updateNews();
				break;
			}
			case FAIL:{
				// A failed first page ends the refresh, a failed later page the load-more.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
				// msg.obj is the exception message; it is null for one without a message and when
				// there is no network.
				WarnUtils.toast(CountryMoreNewsActivity.this, msg.obj == null ? "网络异常,获取数据失败!" : msg.obj.toString());
				break;
			}
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_townnews);
		initViews();
		HandApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so becoming visible again sends GETNEWS with the current
		// page; with page at 3 that fetches page 3 and appends it.
		if(getIntent()!=null){
			key = getIntent().getStringExtra("key");
			newtype = getIntent().getStringExtra("newstype");
			title = getIntent().getStringExtra("title");
		}
		
		initTitleBarForLeft(title);
		// getNews uses globalTool, so it is created before GETNEWS is sent.
		globalTool=new GlobalTools(CountryMoreNewsActivity.this);
		mHandler.sendEmptyMessage(GETNEWS);
	}
	
	
	private void initViews() {
		listView = (ViewPaperListView) findViewById(R.id.town_listview);
		adapter = new MoreAdapter(this,voGlobal);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Position 0 is the header row, so list position pos maps to voGlobal index pos-1
				// and taps on the header are ignored.
				if(pos-1>=0){//减1是因为空头
					String newsId = voGlobal.get(pos-1).getNewsid();
					String type = voGlobal.get(pos-1).getNewstype();
					String time = voGlobal.get(pos-1).getNwstime();
					Bundle bundle = new Bundle();
					bundle.putString("key", newsId);
					bundle.putString("newstype", type);
					bundle.putString("time", time);
					ActivityUtils.to(CountryMoreNewsActivity.this, CountryDetailActivity.class, bundle);
				}
			}
		});
	}
	
	private void getNews(){
		// 0 表示无网络
		if (NetUtil.getNetworkState(CountryMoreNewsActivity.this) != 0) {
			// The fetch runs off the main thread; any exception becomes a FAIL message whose obj
			// is the exception's message.
			new Thread() {
				public void run() {
					try {
						moreNews = globalTool.getMoreNews(key, newtype, page,pageSize);
						mHandler.sendEmptyMessage(UPDATEVIEWS);
					} catch (Exception e) {
						Message msg = mHandler.obtainMessage();
						msg.what = FAIL;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
					}

				};
			}.start();
		} else {
			mHandler.sendEmptyMessage(FAIL);
		}
		
	}
	private void updateNews(){
		// On a first-page result that is not empty, the list is replaced and page becomes 2; an
		// empty first page keeps the old rows, leaves page at 1 and shows a toast.
		if(page<=1){
			if (moreNews != null && moreNews.size() > 0) {
				voGlobal.clear();
				page++;
				voGlobal.addAll(moreNews);
				adapter.notifyDataSetChanged();
			}else{  		
				WarnUtils.toast(CountryMoreNewsActivity.this, "该模块下无信息");	
			}
			listView.onRefreshComplete();
		}else{
			// A non-empty later page is appended and page advances; an empty one leaves page
			// unchanged, so the next load-more asks for the same page again.
			if (moreNews != null
					&&moreNews.size() > 0) {
				voGlobal.addAll(moreNews);	
				adapter.notifyDataSetChanged();
				page++;
			} else {
				WarnUtils.toast(CountryMoreNewsActivity.this, "加载完成");
			}
			listView.onLoadMoreComplete();
		}

	}


	@Override
	public void onRefresh() {
		// Resetting page makes the next result replace the list instead of appending to it.
		page = 1;
		mHandler.sendEmptyMessage(GETNEWS);
	}


	@Override
	public void onLoadMore() {
		mHandler.sendEmptyMessage(GETNEWS);
	}


	@Override
    public void onDestroy() {
		// Drops queued GETNEWS and UPDATEVIEWS messages so that they are not handled after the
		// activity is destroyed.
		mHandler.removeMessages(GETNEWS);
		mHandler.removeMessages(UPDATEVIEWS);
        super.onDestroy();
    }


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //手动统计页面("MainScreen"为页面名称，可自定义)
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); //手动统计页面("MainScreen"为页面名称，可自定义)
	}
	
}
