/*
 * Lists county news items in the shared item_news row layout, showing title and time through a
 * cached ViewHolder, with the picture view hidden.
 */
package com.bralanor.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.CountryMoreNewsDao;

import java.util.List;

/**
 * 县区新闻列表: 标题和时间, 没有图片。
 */
public class MoreAdapter extends BaseAdapter {
	private List<CountryMoreNewsDao> list;
	private LayoutInflater inflater;

	public MoreAdapter(Context mContext, List<CountryMoreNewsDao> list) {
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _viewHold;
		if (convertView == null) {
			_viewHold = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news, parent, false);
			// The picture is hidden once, at inflation, so rows this adapter later reuses stay
			// hidden too.
			convertView.findViewById(R.id.item_pic).setVisibility(View.GONE);
			_viewHold.title = (TextView) convertView.findViewById(R.id.item_title);
			_viewHold.time = (TextView) convertView.findViewById(R.id.item_time);
			// The holder is stored in the view's tag so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(_viewHold);
		} else {
			_viewHold = (ViewHolder) convertView.getTag();
		}
		_viewHold.title.setText(list.get(position).getNewstitle());
		// Uses the bean's nwstime getter for the time column.
		_viewHold.time.setText(list.get(position).getNwstime());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
	}
}
