/*
 * Detail of an image set: key, title, class, comment, an iscollect integer and the gallery, an
 * ordered list of entries that each hold an image url and its text.
 */
package com.bralanor.app.fragment.bean;

import java.util.List;

/**
 * 图集详情
 */
public class ImageContentDao {
	private String key;
	private String title;
	private String info_class;
	private int iscollect;
	private String comment;
	private List<Gallery> gallery;

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo_class() {
		return info_class;
	}

	public int getIscollect() {
		return iscollect;
	}

	public String getComment() {
		return comment;
	}

	public List<Gallery> getGallery() {
		return gallery;
	}

	public static class Gallery {
		private String url;
		private String text;

		public String getUrl() {
			return url;
		}

		public String getText() {
			return text;
		}
	}
}
