/*
 * ListView adapter that shows each Trend's news title in one TextView per row, reusing inflated
 * rows through a ViewHolder kept in the view's tag.
 */
package com.bralanor.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.CountryNewsListDao;

import java.util.List;

public class CountryTrendAdapter extends BaseAdapter{
	/**
	 * Held by reference; a null list counts as 0 rows.
	 */
	private List<CountryNewsListDao.Trend> trendList;
	private Context mContext;
	private LayoutInflater inflater;
	public CountryTrendAdapter(Context mContext,List<CountryNewsListDao.Trend> trendList){
		this.mContext = mContext;
		this.trendList = trendList;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return trendList!=null?trendList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return trendList!=null?trendList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _viewHold;
		if(convertView==null){
			_viewHold = new ViewHolder();
			// Passing the parent with false applies its layout params without attaching the view,
			// which the ListView does itself.
			convertView = inflater.inflate(R.layout.frangment_country_item, parent, false);
			_viewHold.tv = (TextView) convertView.findViewById(R.id.tv_country);
			convertView.setTag(_viewHold);
		}else{
			_viewHold = (ViewHolder) convertView.getTag();
		}
		// A null trend leaves the row's text unchanged, and a null title is shown as an empty
		// string.
		CountryNewsListDao.Trend trend = trendList.get(position);
		if(trend!=null)
			_viewHold.tv.setText(trend.getNewstitle()==null?"":trend.getNewstitle());
		return convertView;
	}

	class ViewHolder{
		TextView tv;
	}
	
	
}
