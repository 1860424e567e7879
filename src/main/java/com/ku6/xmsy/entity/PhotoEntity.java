package com.ku6.xmsy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of stage photos (2). Serializable, as PhotoBrowsePage receives it in its Intent.
 */
public class PhotoEntity implements Serializable {
	/**
	 * Every field must stay Serializable for the entity to travel in an Intent. String and
	 * ArrayList are.
	 */
	private String status;
	private String count;
	private String page;
	private String size;
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public void setSize(String size) {
		this.size = size;
	}
	/**
	 * Created here and has no setter, so getData never returns null.
	 */
	private ArrayList<PhotoInfo> data = new ArrayList<PhotoInfo>();
	public ArrayList<PhotoInfo> getData() {
		return data;
	}

	/**
	 * Must be Serializable too. The list's elements are written with the entity, and a
	 * non-serializable one makes the write fail.
	 */
	public static class PhotoInfo implements Serializable {
		private String id;
		private String title;
		private String tags;
		private String desc;
		private String url;
		private String size;
		private String width;
		private String height;
		private String middlePicurl;
		private String smallPicurl;
		public void setId(String id) {
			this.id = id;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setTags(String tags) {
			this.tags = tags;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public void setSize(String size) {
			this.size = size;
		}
		public void setWidth(String width) {
			this.width = width;
		}
		public void setHeight(String height) {
			this.height = height;
		}
		public void setMiddlePicurl(String middlePicurl) {
			this.middlePicurl = middlePicurl;
		}
		public String getSmallPicurl() {
			return smallPicurl;
		}
		public void setSmallPicurl(String smallPicurl) {
			this.smallPicurl = smallPicurl;
		}
	}
}
