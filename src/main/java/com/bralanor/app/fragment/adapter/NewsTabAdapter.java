/*
 * Adapter for the column tabs that shows each ColumnDao title and highlights the row whose index
 * matches pos. Rows are reused through a ViewHolder, and each call sets the background explicitly
 * so a recycled row never keeps an old highlight.
 */
package com.bralanor.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.ColumnDao;

import java.util.List;

/**
 * 栏目适配器
 */
public class NewsTabAdapter extends BaseAdapter {
	private List<ColumnDao> newsList;
	/**
	 * Index of the highlighted row; it starts at 0, so the first column is highlighted until
	 * setPosition is called.
	 */
	private int pos = 0;
	private Context mContext;
	private LayoutInflater mInflater;

	public NewsTabAdapter(Context context, List<ColumnDao> newsList) {
		this.mContext = context;
		this.newsList = newsList;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only stores the index; rows change colour on their next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setPosition(int position) {
		pos = position;
	}

	@Override
	public int getCount() {
		return newsList != null ? newsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return newsList != null ? newsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the root's layout params from news_tab are not
			// applied.
			convertView = mInflater.inflate(R.layout.news_tab, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.news_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row at pos gets news_tab's colour and the others are transparent, so a recycled
		// view is reset either way.
		if (newsList != null && newsList.size() > 0) {
			ColumnDao column = newsList.get(position);
			viewHolder.tvTitle.setText(column.getTitle());
			// Example: after setPosition(2), row 2 gets news_tab_selected and rows 0, 1 and 3 are
			// transparent.
			if (pos != position) {
				viewHolder.tvTitle.setBackgroundResource(android.R.color.transparent);
			} else {
				viewHolder.tvTitle.setBackgroundResource(R.color.news_tab_selected);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
	}

}
