/*
 * Serves a list of channels as centred black TextViews built in code, one per channel, each
 * showing the channel name.
 */
package com.bralanor.app.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanor.app.fragment.bean.AppConfigDao;

import java.util.List;

/**
 * 栏目弹窗里的栏目格子, 每格显示栏目名。
 */
public class LifeTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppConfigDao.Modules.Channel> channelList;

	public LifeTypeAdapter(Context mContext, List<AppConfigDao.Modules.Channel> channelList) {
		this.mContext = mContext;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not a channel key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Styling is set only when a view is created, since a recycled view already has it; the
		// text is reset on every call.
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 20, 10, 20);
			tv.setTextColor(Color.BLACK);
		}
		tv.setText(channelList.get(position).getName());
		return tv;
	}
}
