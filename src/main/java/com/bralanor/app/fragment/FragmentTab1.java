/*
 * Shows one module's news. The module is picked by index from HandApplication.appConfigDao and
 * read in onCreate; the views are set up in onActivityCreated. Each channel of the module becomes
 * a horizontal tab. Selecting a tab posts GETNEWS to mHandler on the main thread, and getNews then
 * fetches a page on a worker thread. The worker posts UPDATEVIEWS, tagged with the tab-selection
 * count it started under, or FAIL. updateNews fills articleList for the list and lbList for an
 * image-slide header. The counters page and tabSelections and the flag isGet are shared with the
 * worker and keep refreshes, load-more and tab switches from mixing their results.
 */
package com.bralanor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.umeng.analytics.MobclickAgent;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.adapter.CardsAnimationAdapter;
import com.bralanor.app.fragment.adapter.LifeTypeAdapter;
import com.bralanor.app.fragment.adapter.NewsAdapter;
import com.bralanor.app.fragment.bean.AppConfigDao;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.fragment.bean.NewArticleListDao;
import com.bralanor.app.fragment.ui.NewsArticleActivity;
import com.bralanor.app.tools.BaseTools;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.NetUtil;
import com.bralanor.app.utils.StringUtil;
import com.bralanor.app.utils.WarnUtils;
import com.bralanor.app.view.ColumnHorizontalScrollView;
import com.bralanor.app.view.PullRefreshListView;
import com.bralanor.app.view.SlideImageLayout;
import com.bralanor.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentTab1 extends Fragment implements PullRefreshListView.OnRefreshListener,
		PullRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	/** 当前选中栏目的key */
	private String columnId;
	/**
	 * Index into getListModules(), copied from HandApplication in onCreate; initView requires it
	 * to be a valid index.
	 */
	int configId;
	/** 当前栏目子栏目List **/
	private List<AppConfigDao.Modules.Channel> channelList = new ArrayList<AppConfigDao.Modules.Channel>();
	/** ColumnHorizontalScrollView中的LinearLayout **/
	private LinearLayout mRadioGroup_content;
	/** 左阴影部分 **/
	private ImageView shade_left;
	/** 右阴影部分 **/
	private ImageView shade_right;
	/** HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/** 当前选中的栏目 **/
	private int columnSelectIndex = -1;
	/** 屏幕宽度 **/
	private int mScreenWidth = 0;
	/** 显示新闻列表的ViewPapar */
	private ViewPaperListView listView;
	private NewsAdapter listAdapter;
	/** 当前页码 */
	private int page = 1;
	/**
	 * Sent with page, as strings, on every fetch.
	 */
	private int pageSize = 12;
	/**
	 * Module-specific list path passed to getArticleListNew together with columnId.
	 */
	private String list_api;
	private String moduleName;
	private List<ArticleListDao> articleList = new ArrayList<ArticleListDao>();
	/** listView头条 */
	private List<ArticleListDao> lbList = new ArrayList<ArticleListDao>();
	private ArrayList<View> imagePageViews = null;
	private TextView tvSlideTitle = null;
	private ViewPager viewPager = null;
	private SlideImageLayout slideLayout = null;
	private LinearLayout screenTag;
	View headViewpager;
	/**
	 * Number of slides in the header; buildImagePoint draws this many dots.
	 */
	private int length;
	/** 频道管理 **/
	private LinearLayout rl_column;
	private LinearLayout ll_more_columns;
	private GlobalTools globalTool;
	/**
	 * Result of the latest fetch accepted for the current tab; updateNews reads it.
	 */
	private NewArticleListDao voGlobal;
	private View mNews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWidth = BaseTools.getWindowsWidth(getActivity());
		configId = HandApplication.appConfigId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and returned again whenever the fragment's view is recreated,
		// so the fields found in initView stay attached to it.
		if (mNews == null) {
			mNews = inflater.inflate(R.layout.fragment_news, null);
		}
		return mNews;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		voGlobal = new NewArticleListDao();
		initView();
	}

	private void initView() {
		list_api = HandApplication.appConfigDao.getListModules()
				.get(configId).getList_api();
		moduleName = HandApplication.appConfigDao.getListModules().get(configId)
				.getTitle();
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mNews
				.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) mNews
				.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) mNews
				.findViewById(R.id.ll_more_columns);
		rl_column = (LinearLayout) mNews.findViewById(R.id.rl_column);
		listView = (ViewPaperListView) mNews.findViewById(R.id.mViewPager);
		shade_left = (ImageView) mNews.findViewById(R.id.shade_left);
		shade_right = (ImageView) mNews.findViewById(R.id.shade_right);
		channelList.clear();
		// With no channel list for the module, or an empty one, a toast is shown and no listeners,
		// adapter or tabs are set up.
		if (null == HandApplication.appConfigDao.getListModules().get(configId)
				.getListChannels() || HandApplication.appConfigDao.getListModules()
				.get(configId).getListChannels().isEmpty()) {
			WarnUtils.toast(getActivity(), "该模块下暂无信息!");
			return;
		} else {
			channelList.addAll(HandApplication.appConfigDao.getListModules()
					.get(configId).getListChannels());
		}

		// The tab strip is shown only when there is more than one channel and the module title is
		// not one fixed value; a single channel is loaded without tabs.
		if (channelList != null && channelList.size() > 1
				&& !moduleName.equals("微直播")) {
			rl_column.setVisibility(View.VISIBLE);
		} else {
			rl_column.setVisibility(View.GONE);
		}
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		listAdapter = new NewsAdapter(getActivity(), articleList);
		// The news adapter is wrapped for card animations, while listAdapter is kept so data
		// changes can be announced through it.
		AnimationAdapter animationAdapter = new CardsAnimationAdapter(
				listAdapter);
		animationAdapter.setAbsListView(listView);
		listView.setAdapter(animationAdapter);
		globalTool = new GlobalTools(getActivity());
		articleList.clear();
		initTabColumn();
		ll_more_columns.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initChannelPop();
			}
		});

	}

	/**
	 * 初始化栏目数据
	 * */
	private void initTabColumn() {
		// Old tabs are removed first, so calling this again does not duplicate them.
		mRadioGroup_content.removeAllViews();
		int count = channelList.size();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			params.topMargin = 10;
			params.bottomMargin = 10;
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text);
			columnTextView
					.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(50, 0, 50, 0);
			// The tab's id and its child index both equal its position in channelList, because
			// tabs are added in list order.
			columnTextView.setId(i);
			columnTextView.setText(channelList.get(i).getName());
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finds the clicked tab's index by scanning the children, then loads that
					// channel. This inner i is the child index, not the outer loop's i.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							columnId = channelList.get(i).getKey();
							selectTab(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
		// The first channel is loaded at start; initView has already returned when channelList is
		// empty, so index 0 exists.
		columnId = channelList.get(0).getKey();
		selectTab(0);
	}

	/**
	 * 选择的Column里面的Tab
	 * */
	private void selectTab(int tab_position) {
		// Old content is cleared at once, so a switch never shows the previous channel's articles.
		articleList.clear();
		lbList.clear();
		listAdapter.notifyDataSetChanged();
		columnSelectIndex = tab_position;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_position);
			int checkWidth = checkView.getMeasuredWidth();
			int checkLeft = checkView.getLeft();
			// Centers the chosen tab. For example, a tab at left 400 and width 120 on a 720-wide
			// screen gives 400 + 60 - 360 = 100.
			int newScrollX = checkLeft + checkWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(newScrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_position) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
		page = 1;
		// Raising the count makes any result tagged with the old count stale when UPDATEVIEWS
		// arrives.
		tabSelections++;
		// Posted so the tabs have been laid out and measured first. Pending fetch and update
		// messages are dropped, and a fetch still running for the previous channel is ignored when
		// it ends, so a result for the previous channel cannot be applied.
		listView.post(new Runnable() {
			public void run() {
				mHandler.removeMessages(GETNEWS);
				mHandler.removeMessages(UPDATEVIEWS);
				listView.setSelection(0);
				mHandler.sendEmptyMessage(GETNEWS);
			}
		});

	}

	private PopupWindow popupwindow = null;
	private LifeTypeAdapter typeAdapter = null;

	public void initChannelPop() {
		// The popup is built once and shown again on later calls. A touch on its content view
		// dismisses it and sets it to null, so the next call builds it anew.
		if (popupwindow == null) {
			View view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.popwindow_channel, null);
			GridView gvType = (GridView) view.findViewById(R.id.gvType);
			typeAdapter = new LifeTypeAdapter(getActivity(), channelList);
			gvType.setAdapter(typeAdapter);

			gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// A grid pick loads that channel just like a tab click, because grid positions
					// match channelList indexes.
					columnId = channelList.get(pos).getKey();
					selectTab(pos);
					popupwindow.dismiss();
				}
			});
			popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			popupwindow.setAnimationStyle(R.style.AnimationFade);
			popupwindow.showAsDropDown(rl_column);
			popupwindow.setFocusable(true);
			popupwindow.setTouchable(true);
			popupwindow.setOutsideTouchable(true);
			popupwindow.update();

			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
						popupwindow = null;
					}
					return false;
				}
			});
		} else {
			popupwindow.showAsDropDown(rl_column);
		}
	}

	/**
	 * 定义几个常量
	 * */

	/** 获取新闻列表 */
	private final int GETNEWS = 0;
	/**
	 * Message codes for mHandler: UPDATEVIEWS carries a fetched page, and FAIL carries an error
	 * text or null.
	 */
	private final int UPDATEVIEWS = 1;
	private final int FAIL = 2;
	/** Counts tab selections; a fetch's result is applied only while no other tab was selected. */
	private int tabSelections;

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// A fetch that ends after the fragment is gone (another module was picked) is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case GETNEWS:
				// isGet stays false until updateNews finishes or the fetch fails, which stops
				// onLoadMore from starting a second fetch.
				isGet = false;
				// The pull-refresh indicator is started only for the first page; later pages use
				// the load-more footer.
				if (page <= 1) {
					listView.onRefreshStart();
				}
				getNews();
				break;
			case UPDATEVIEWS:
				// For example, a fetch starts with tabSelections 3, then the user picks another
				// tab, making it 4. The result arrives with arg1 3 and is ignored.
				if (msg.arg1 == tabSelections) {
					voGlobal = (NewArticleListDao) msg.obj;
					updateNews();
				}
				break;
			case FAIL:
				// A failed first page ends the refresh, a failed later page the load-more, and
				// either can be tried again. msg.obj is null for an exception without a message
				// and when there is no network.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
				isGet = true;
				WarnUtils.toast(getActivity(), msg.obj == null ? "网络异常,获取数据失败!" : msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * Rebuilds the dot row from scratch: a red dot at index and white dots elsewhere. With length
	 * 3 and index 1 the row is white, red, white.
	 */
	private void buildImagePoint(int index) {

		screenTag.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(4, 5, 4, 5);
		for (int i = 0; i < length; i++) {

			if (i == index) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setBackgroundResource(R.drawable.red_point);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(params);
				screenTag.addView(imageView);
			} else {
				ImageView imageView = new ImageView(getActivity());
				imageView.setBackgroundResource(R.drawable.white_point);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(params);
				screenTag.addView(imageView);
			}

		}

	}

	/**
	 * With no network (state 0) nothing is fetched and FAIL is sent, so the refresh indicator is
	 * completed.
	 */
	private void getNews() {
		// 0 表示无网络
		if (NetUtil.getNetworkState(getActivity()) != 0) {
			// Snapshot of the selection count, taken on the main thread before the worker starts.
			final int tab = tabSelections;
			new Thread() {
				public void run() {
					try {
						// The result goes to the main thread with the tab selection it was
						// fetched for, and becomes voGlobal there only if that is still current.
						NewArticleListDao list = globalTool.getArticleListNew(columnId,
								list_api, page + "", pageSize + "");
						mHandler.sendMessage(mHandler.obtainMessage(UPDATEVIEWS, tab, 0, list));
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

	/**
	 * Adds the slide header to the list the first time there are slides and rebuilds its pages
	 * from lbList. The header is removed again when lbList is empty.
	 */
	protected void updateLb() {
		if (lbList.size() > 0) {
			if (headViewpager == null) {
				headViewpager = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_news_card_header, null);
				listView.addHeaderView(headViewpager);
				screenTag = (LinearLayout) mNews.findViewById(R.id.iv_screen_tag);
				viewPager = (ViewPager) mNews.findViewById(R.id.image_slide_page);
			}
			if (null == lbList || 0 >= lbList.size()) {
				return;
			}
			length = lbList.size();
			imagePageViews = new ArrayList<View>();
			imagePageViews.clear();
			slideLayout = new SlideImageLayout(getActivity());
			for (int i = 0; i < length; i++) {
				imagePageViews.add(slideLayout
						.getSlideImageLayout(lbList.get(i)));
			}
			slideLayout.setCircleImageLayout(length);

			viewPager.setAdapter(new SlideImageAdapter());
			// Dots and page tracking are set up only for more than one slide; a single slide shows
			// no dots.
			if (length > 1) {
				buildImagePoint(0);
				viewPager.setOnPageChangeListener(new ImagePageChangeListener());
			} else {
				screenTag.removeAllViews();
			}

			tvSlideTitle = (TextView) mNews.findViewById(R.id.tvSlideTitle);
			tvSlideTitle.setText(lbList.get(0).getTitle());
		} else {
			if (headViewpager != null) {
				listView.removeHeaderView(headViewpager);
				headViewpager = null;
			}
		}
	}

	private void updateNews() {

		// The first page replaces all content; later pages append normal items only.
		if (page <= 1) {
			if (voGlobal != null) {
				articleList.clear();
				lbList.clear();
				if (voGlobal.getOrders() == null
						|| voGlobal.getOrders().size() == 0) {

				} else {
					HandApplication.ordersize = voGlobal.getOrders().size();
					articleList.addAll(voGlobal.getOrders());
				}
				if (voGlobal.getNormal() != null) {
					// Up to four normal items with a non-empty index picture become slides and are
					// taken out of the normal list, so they are not listed twice. For example,
					// with pictures at items 0, 2, 3, 5 and 7, items 0, 2, 3 and 5 become slides.
					List<ArticleListDao> noListtemp = new ArrayList<ArticleListDao>();
					noListtemp.addAll(voGlobal.getNormal());
					int size = 0;
					for (int i = 0; i < noListtemp.size(); i++) {
						if (!StringUtil.isEmpty(noListtemp.get(i).getIndexpic())) {
							lbList.add(noListtemp.get(i));
							size++;
							if (size == 4) {
								break;
							}
						}
					}
					voGlobal.getNormal().removeAll(lbList);
					updateLb();
					articleList.addAll(voGlobal.getNormal());
				}
				// page advances only when a result was applied; a null result on the first page
				// leaves page at 1.
				page++;
				listAdapter.notifyDataSetChanged();
			} else {
				WarnUtils.toast(getActivity(), "该栏目下暂无信息!");
			}
			listView.onRefreshComplete();
			isGet = true;
		} else {
			// A later page with no normal items leaves page unchanged and shows a notice instead.
			if (voGlobal != null && voGlobal.getNormal() != null
					&& voGlobal.getNormal().size() > 0) {
				page++;
				articleList.addAll(voGlobal.getNormal());
				listAdapter.notifyDataSetChanged();

			} else {
				WarnUtils.toast(getActivity(), "已经加载完了,没有了哦!");
			}
			// Ends the load-more state and re-opens isGet either way, so loading can be tried
			// again.
			listView.onLoadMoreComplete();
			isGet = true;
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh restarts from page 1 and clears both lists before fetching.
		page = 1;
		articleList.clear();
		lbList.clear();
		listAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(GETNEWS);
	}

	boolean isGet = false;

	@Override
	public void onLoadMore() {
		// Load-more fetches only while no fetch is in progress; isGet is false from GETNEWS until
		// the fetch ends.
		if (isGet) {
			mHandler.sendEmptyMessage(GETNEWS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		int newpos;
		if (headViewpager != null) {
			// The code treats positions as having one leading row before the articles, or two once
			// the slide header exists; lower positions open nothing.
			newpos = pos - 2;
		} else {
			newpos = pos - 1;
		}
		if (newpos >= 0) {
			// The item is marked read and the list redrawn before the article screen opens.
			articleList.get(newpos).setIsRead(true);
			listAdapter.notifyDataSetChanged();
			String key = articleList.get(newpos).getKey();
			Bundle bundle = new Bundle();
			bundle.putString("key", key);
			String content_api = "/article/content";
			bundle.putString("content_api", content_api);
			ActivityUtils.to(getActivity(),
					NewsArticleActivity.class, bundle);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Pending fetch and update messages are dropped; what a worker thread already running posts
		// afterwards is dropped by mHandler.
		mHandler.removeMessages(GETNEWS);
		mHandler.removeMessages(UPDATEVIEWS);
		super.onDestroy();
	}

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Tells the slide layout which page is now shown.
			slideLayout.setPageIndex(position);
			// A refresh or tab switch empties lbList while the old slides are still shown.
			if (position < lbList.size()) {
				tvSlideTitle.setText(lbList.get(position).getTitle());
			}
			// Moves the red dot to the new page.
			buildImagePoint(position);

		}
	}

	private class SlideImageAdapter extends PagerAdapter {
		/**
		 * Counts the current imagePageViews, which updateLb replaces on each rebuild.
		 */
		public int getCount() {
			return imagePageViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void destroyItem(View container, int position, Object object) {

			// After a rebuild with fewer slides, an old position can be past the end of the new
			// list.
			if (position < imagePageViews.size()) {
				((ViewPager) container).removeView(imagePageViews.get(position));
			}

		}

		public Object instantiateItem(View container, int position) {
			// The view is removed from the pager first, so adding it again cannot fail on a view
			// that is already attached.
			View view = imagePageViews.get(position);
			((ViewPager) container).removeView(view);
			((ViewPager) container).addView(view);
			return imagePageViews.get(position);
		}
	}

	public void onResume() {
		super.onResume();
		// Reports a fixed page name to the analytics agent; onPause ends it.
		MobclickAgent.onPageStart("MainScreen");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
