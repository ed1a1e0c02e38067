/*
 * Extends ListView with a text header that follows a downward pull, plus a scroll hook that asks
 * for more rows. A touch at the top records a start y. Lifting more than PULL_DISTANCE below that
 * point sets refreshing and calls the refresh listener, and onScroll calls the load-more listener
 * once the last row shows. Each flag stays set until the owner calls onRefreshComplete or
 * onLoadMoreComplete, and while it is set no further trigger fires.
 */
package com.bralanor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表。位置 0 是显示刷新状态的头部, 不能点击。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉超过这个距离(px)松手就刷新 */
	private static final int PULL_DISTANCE = 60;
	private TextView header;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	/** 在列表顶部开始下拉时的 y, 没有下拉时为 -1 */
	private float downY = -1;
	private boolean refreshing;
	private boolean loading;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public PullRefreshListView(Context context) {
		this(context, null);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void onRefreshStart() {
		refreshing = true;
		header.setText("正在刷新...");
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 只在列表顶部时记录下拉; 按下时可能落在头部的子控件上, 所以移动时也可以开始
			if (getFirstVisiblePosition() != 0) {
				downY = -1;
				break;
			}
			if (downY < 0) {
				downY = ev.getY();
			}
			if (!refreshing) {
				// For example, downY 100 and y 170 gives 70 > 60, so the header reads 松开刷新.
				header.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// The pull must have started at the top and no refresh may be running; the same 60 px
			// threshold as the header text decides.
			if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE) {
				onRefreshStart();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * For example, with one header and 20 rows totalItemCount is 21. With the first visible item
	 * at 15 and 6 rows showing, 15 + 6 reaches 21, so loading is set and onLoadMore runs once.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 有数据, 已往下滑且最后一行已显示时加载一次, 直到 onLoadMoreComplete; 不满一屏的列表不自己加载
		if (totalItemCount > getHeaderViewsCount() && canScrollList(-1)
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& !loading && !refreshing && loadMoreListener != null) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}
}
