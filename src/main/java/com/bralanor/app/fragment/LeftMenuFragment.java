/*
 * Builds the side menu as a list with a search header, one row per config module, then fixed 我的
 * and 投票 rows. refresh can run before the config exists, which leaves only the two fixed rows, and
 * it runs again once the config loads. Clicks are mapped back to rows by subtracting the header
 * count.
 */
package com.bralanor.app.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bralanor.app.BasefragmentActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.AppConfigDao;
import com.bralanor.app.fragment.ui.SearchDetailActivity;
import com.bralanor.app.fragment.ui.VoteActivity;
import com.bralanor.app.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单: 搜索框, 各模块, 我的, 投票
 */
public class LeftMenuFragment extends ListFragment {
	private List<String> titles = new ArrayList<String>();
	/**
	 * Number of module rows: indexes below it are modules, the next index is 我的 and the one after
	 * it is 投票.
	 */
	private int moduleCount;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View search = LayoutInflater.from(getActivity()).inflate(R.layout.menu_search, null);
		final EditText edtSearch = (EditText) search.findViewById(R.id.edt_search);
		search.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("searchKey", edtSearch.getText().toString());
				ActivityUtils.to(getActivity(), SearchDetailActivity.class, bundle);
			}
		});
		// Passing false makes the header unselectable, so it never reaches onListItemClick; it is
		// added before refresh sets the adapter.
		getListView().addHeaderView(search, null, false);
		refresh();
	}

	/** 按应用配置重建菜单 */
	public void refresh() {
		titles.clear();
		if (HandApplication.appConfigDao != null) {
			for (AppConfigDao.Modules module : HandApplication.appConfigDao.getListModules()) {
				titles.add(module.getTitle());
			}
		}
		moduleCount = titles.size();
		titles.add("我的");
		titles.add("投票");
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.menu_item, titles));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Example: one header and three modules give titles [A, B, C, 我的, 投票]. Position 1 maps to
		// index 0 (module A), position 4 to index 3 (我的), and position 5 to 投票.
		int index = position - l.getHeaderViewsCount();
		BasefragmentActivity activity = (BasefragmentActivity) getActivity();
		if (index < moduleCount) {
			HandApplication.appConfigId = index;
			activity.switchContent(new FragmentTab1(), titles.get(index));
		} else if (index == moduleCount) {
			activity.switchContent(new FragmentTab3(), "我的");
		} else {
			ActivityUtils.to(activity, VoteActivity.class);
		}
	}
}
