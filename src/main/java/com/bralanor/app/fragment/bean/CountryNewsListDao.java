/*
 * Groups the nested Trend type, which carries only a news title.
 */
package com.bralanor.app.fragment.bean;

/**
 * 县区新闻
 */
public class CountryNewsListDao {

	/** 县区动态 */
	public static class Trend {
		private String newstitle;

		public String getNewstitle() {
			return newstitle;
		}
	}
}
