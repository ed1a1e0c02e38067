/*
 * A vote's options. Each option id is sent when voting, and name and count render as rows such as
 * "Red  12票".
 */
package com.bralanor.app.fragment.bean;

import java.util.List;

/**
 * 投票详情及其选项
 */
public class VoteDao {
	private List<Option> options;

	public List<Option> getOptions() {
		return options;
	}

	public static class Option {
		private String id;
		private String name;
		private int count;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}
	}
}
