/*
 * Shows news items in item_news rows with title, time and an optional picture that ImageLoader
 * loads asynchronously, using a tag-cached ViewHolder. Items marked read get grey titles; the read
 * flag comes from each ArticleListDao.
 */
package com.bralanor.app.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.utils.StringUtil;

import java.util.List;

/**
 * 新闻列表: 标题、时间, 有 indexpic 时显示图片; 已读的标题为灰色。
 */
public class NewsAdapter extends BaseAdapter {
	private List<ArticleListDao> list;
	private LayoutInflater inflater;

	public NewsAdapter(Context mContext, List<ArticleListDao> list) {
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
			_viewHold.pic = (ImageView) convertView.findViewById(R.id.item_pic);
			_viewHold.title = (TextView) convertView.findViewById(R.id.item_title);
			_viewHold.time = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(_viewHold);
		} else {
			_viewHold = (ViewHolder) convertView.getTag();
		}
		ArticleListDao item = list.get(position);
		_viewHold.title.setText(item.getTitle());
		// Colour is set on every call, both ways, because a recycled row may still be grey from a
		// read item shown earlier.
		_viewHold.title.setTextColor(item.isRead() ? Color.GRAY : Color.BLACK);
		_viewHold.time.setText(item.getCreatetime());
		// Visibility is likewise set both ways. A recycled row that showed a picture must be
		// hidden when the new item's indexpic is empty, and a hidden row must be shown again when
		// the item has one.
		if (StringUtil.isEmpty(item.getIndexpic())) {
			_viewHold.pic.setVisibility(View.GONE);
		} else {
			_viewHold.pic.setVisibility(View.VISIBLE);
			// Requires the image loader that HandApplication.onCreate initialises.
			ImageLoader.getInstance().displayImage(item.getIndexpic(), _viewHold.pic);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView title;
		TextView time;
	}
}
