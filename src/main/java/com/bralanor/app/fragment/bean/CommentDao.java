package com.bralanor.app.fragment.bean;

/**
 * 一条评论: 评论的内容及所评新闻
 */
public class CommentDao {
	private String key;
	private String title;
	private String content;
	private String likename;
	private String createtime;

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLikename() {
		return likename;
	}

	public String getCreatetime() {
		return createtime;
	}
}
