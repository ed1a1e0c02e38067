/*
 * One page of a column's news, split into the pinned orders list and the normal list.
 */
package com.bralanor.app.fragment.bean;

import java.util.List;

/**
 * 栏目的一页新闻: 置顶(orders)和普通(normal)
 */
public class NewArticleListDao {
	private List<ArticleListDao> orders;
	private List<ArticleListDao> normal;

	public List<ArticleListDao> getOrders() {
		return orders;
	}

	public List<ArticleListDao> getNormal() {
		return normal;
	}
}
