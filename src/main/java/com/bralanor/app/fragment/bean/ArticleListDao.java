/*
 * One news entry in a list. isRead is the only field with a setter, and NewsAdapter draws the
 * title grey when it is true.
 */
package com.bralanor.app.fragment.bean;

/**
 * 列表中的一条新闻(文章、图集、视频、活动、投票)
 */
public class ArticleListDao {
	private String key;
	private String title;
	private String indexpic;
	private String info_class;
	private String createtime;
	private boolean isRead;

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public String getInfo_class() {
		return info_class;
	}

	public String getCreatetime() {
		return createtime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
