/*
 * Detail of one news item as read-only fields. NewsArticleActivity shows title, createtime and
 * source, renders content as HTML, and substitutes its own time when createtime is empty.
 */
package com.bralanor.app.fragment.bean;

/**
 * 新闻详情(文章、视频、活动、县区新闻)
 */
public class ArticleContentDao {
	private String key;
	private String title;
	private String content;
	private String videopath;
	private String comment;
	private String createtime;
	private String source;
	private String info_class;

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getVideopath() {
		return videopath;
	}

	public String getComment() {
		return comment;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getSource() {
		return source;
	}

	public String getInfo_class() {
		return info_class;
	}
}
