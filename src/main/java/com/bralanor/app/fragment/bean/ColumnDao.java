/*
 * A column reduced to its title, read through one getter.
 */
package com.bralanor.app.fragment.bean;

/**
 * 栏目
 */
public class ColumnDao {
	private String title;

	public String getTitle() {
		return title;
	}
}
