/*
 * CommentActivity shows likename over content; MyCommentActivity shows content over title, the
 * commented news.
 */
package com.bralanor.app.fragment.bean;

/**
 * 一条评论: 评论的内容及所评新闻
 */
public class CommentDao {
	private String title;
	private String content;
	private String likename;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLikename() {
		return likename;
	}
}
