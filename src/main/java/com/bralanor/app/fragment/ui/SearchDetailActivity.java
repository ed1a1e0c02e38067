/*
 * Searches news by the "searchKey" extra one page at a time and shows the results in a
 * pull-to-refresh list. NewsInitTask fetches the page held in page into voGlobal. A non-empty
 * result is appended to listDao, or replaces it on page 1, and page moves on. A pull refresh
 * resets page to 1, and load-more fetches the current page. Tapping a row opens one of four detail
 * screens chosen by the item's info class.
 */
package com.bralanor.app.fragment.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.adapter.NewsAdapter;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.WarnUtils;
import com.bralanor.app.view.PullRefreshListView;
import com.bralanor.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 查询 activity
 * 
 */
public class SearchDetailActivity extends FinalActivity implements PullRefreshListView.OnRefreshListener, PullRefreshListView.OnLoadMoreListener{

	private GlobalTools globalTool;
	@ViewInject(id = R.id.list_view)
	ViewPaperListView listView;
	private NewsAdapter listAdapter;
	/* 全局元数据 */
	private List<ArticleListDao> voGlobal = null;
	/* 列表适配数据 */
	private List<ArticleListDao> listDao = new ArrayList<ArticleListDao>();
	/**
	 * Read once from the "searchKey" extra; spaces are removed from it before each request.
	 */
	private String searchKey = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_title_common);
		// 头部标题初始化
		initTitleBar();
		HandApplication.getInstance().addActivity(this);
		// ListView点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// pos counts one row ahead of listDao, so row 1 is item 0; the info class picks
				// the detail screen and its content endpoint.
				String key = listDao.get(pos-1).getKey();
				Bundle bundle = new Bundle(); 
			    bundle.putString("key", key); 
				// An info class outside these four opens nothing.
				if (listDao.get(pos-1).getInfo_class().equals("article")) {
			        bundle.putString("content_api", "/article/content"); 
			        
					ActivityUtils.to(SearchDetailActivity.this, NewsArticleActivity.class, bundle);
				} else if (listDao.get(pos-1).getInfo_class().equals("images")) {
					bundle.putString("content_api", "/images/content"); 
			        
					ActivityUtils.to(SearchDetailActivity.this,ImageInfoActivity.class, bundle);
				} else if (listDao.get(pos-1).getInfo_class().equals("video")) {
					bundle.putString("content_api", "/video/content"); 
			        
					ActivityUtils.to(SearchDetailActivity.this,VideoPlayActivity.class, bundle);
				} else if (listDao.get(pos-1).getInfo_class().equals("activity")) {
					// Events are opened by activityId only, with no content endpoint.
					bundle.putString("activityId", listDao.get(pos-1).getKey());
					ActivityUtils.to(SearchDetailActivity.this,EventDetailActivity.class, bundle);
				}

			}
		});

		globalTool = new GlobalTools(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
		    searchKey = bundle.getString("searchKey"); 
		}
		// The adapter is bound to listDao itself, so the tasks change that list in place and then
		// notify the adapter.
		listAdapter = new NewsAdapter(getApplicationContext(), listDao);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// 初始化数据
		new NewsInitTask().execute();
	}
	
	
	/**
	 * 头部标题栏初始化
	 */
	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("新闻搜索");
		((ImageView) findViewById(R.id.right_btn)).setVisibility(View.INVISIBLE);
	}
	
	
	/** 下导加载数据 */
	@Override
	public void onLoadMore() {
		// Fetches the current value of page, which already points past the last page loaded.
		new NewsInitTask().execute();
	}
	
	/* 上导加载数据 */
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the next successful result replace the list instead of extending
		// it.
		page = 1;
		new NewsInitTask().execute();
	}
	
	/**
	 * The next page to request, starting at 1; it rises only after a non-empty result, so a failed
	 * or empty load-more asks for the same page again.
	 */
	int page = 1;
	/*
	 * 初始化新闻数据
	 * 
	 */
	private class NewsInitTask extends AsyncTask<Void, Integer, String>{
		int ERRORCODE = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a first-page fetch shows the refresh header; later pages rely on the load-more
			// footer.
			if (page == 1)
				listView.onRefreshStart();
		}


		@SuppressWarnings("null")
		@Override
		protected String doInBackground(Void... params) {
			try {	
				// "city news" becomes "citynews"; the stripped key is stored back and used for
				// later pages.
				searchKey = searchKey.replaceAll(" ", "");
				voGlobal = globalTool.Search(searchKey,page);
			} catch (Exception e) {
				e.printStackTrace();
				// An earlier page's results are not added again.
				voGlobal = null;
				publishProgress(ERRORCODE);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) {
				// A failed first page empties the list, while a failed later page keeps the rows
				// already shown.
				if (page == 1) {
					listDao.clear();
					listAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else {
					listView.onLoadMoreComplete();
				}
				WarnUtils.toast(SearchDetailActivity.this, "未搜索到新闻数据,请确认您的输入!");
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {

			if(voGlobal!=null){

				if(voGlobal.size()>0){
					// Page 1 replaces the list, so a refresh after three pages drops the old rows
					// before adding the new ones.
					if (page == 1) {
						listDao.clear();
						listView.onRefreshComplete();
					} else {
						listView.onLoadMoreComplete();
					}
					page++;
					listDao.addAll(voGlobal);
					listAdapter.notifyDataSetChanged();
					
				}else{
					// An empty result ends the refresh on page 1 and the load-more on later pages.
					if (page == 1)
						listView.onRefreshComplete();
					else
						listView.onLoadMoreComplete();
					WarnUtils.toast(SearchDetailActivity.this, "未搜索到新闻数据,请确认您的输入!");
				}
							
			}
			
			super.onPostExecute(result);

		}
	}
}
