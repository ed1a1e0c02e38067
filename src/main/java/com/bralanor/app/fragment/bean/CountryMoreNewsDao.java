/*
 * One county news entry; MoreAdapter shows newstitle and nwstime, and the getter keeps the field's
 * spelling.
 */
package com.bralanor.app.fragment.bean;

/**
 * 县区栏目下的一条新闻
 */
public class CountryMoreNewsDao {
	private String newsid;
	private String newstype;
	private String nwstime;
	private String newstitle;

	public String getNewsid() {
		return newsid;
	}

	public String getNewstype() {
		return newstype;
	}

	public String getNwstime() {
		return nwstime;
	}

	public String getNewstitle() {
		return newstitle;
	}
}
