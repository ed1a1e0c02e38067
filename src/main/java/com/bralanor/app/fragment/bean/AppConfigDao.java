/*
 * Holds the app config: an API root and a list of modules. Each module has a title shown in the
 * side menu, a list_api value and channels whose names fill the channel grid.
 */
package com.bralanor.app.fragment.bean;

import java.util.List;

/**
 * 应用配置: 接口根地址和各模块(含栏目)
 */
public class AppConfigDao {
	private String api_root;
	private List<Modules> listModules;

	public String getApi_root() {
		return api_root;
	}

	public List<Modules> getListModules() {
		return listModules;
	}

	public static class Modules {
		private String title;
		private String list_api;
		private List<Channel> listChannels;

		public String getTitle() {
			return title;
		}

		public String getList_api() {
			return list_api;
		}

		public List<Channel> getListChannels() {
			return listChannels;
		}

		/**
		 * A channel is a key plus the name LifeTypeAdapter displays.
		 */
		public static class Channel {
			private String key;
			private String name;

			public String getKey() {
				return key;
			}

			public String getName() {
				return name;
			}
		}
	}
}
