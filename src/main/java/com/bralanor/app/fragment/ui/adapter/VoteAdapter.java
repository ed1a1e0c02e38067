/*
 * Vote lists reuse NewsAdapter rows unchanged; the subclass only forwards the context and list to
 * it.
 */
package com.bralanor.app.fragment.ui.adapter;

import android.content.Context;

import com.bralanor.app.fragment.adapter.NewsAdapter;
import com.bralanor.app.fragment.bean.ArticleListDao;

import java.util.List;

/**
 * 投票列表: 与新闻列表的行相同(标题和 indexpic 图片)。
 */
public class VoteAdapter extends NewsAdapter {
	public VoteAdapter(Context mContext, List<ArticleListDao> list) {
		super(mContext, list);
	}
}
