package com.ku6.xmsy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The video list (5). Serializable, as VideoInfoPage receives it in its Intent.
 */
public class VideoEntity implements Serializable {
	/**
	 * Every field must stay Serializable for the Intent. The fields are Strings and an ArrayList.
	 */
	private String err;
	private String msg;
	public void setErr(String err) {
		this.err = err;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * Created here and has no setter, so getData never returns null. Videos are added to the
	 * returned list.
	 */
	private ArrayList<VideoInfo> data = new ArrayList<VideoInfo>();
	public ArrayList<VideoInfo> getData() {
		return data;
	}

	/**
	 * Must be Serializable too, or writing the entity fails on the list's elements.
	 */
	public static class VideoInfo implements Serializable {
		private String can_play;
		private String categoryId;
		private String coverUrl;
		private String createTime;
		private String desc;
		private String id;
		private String lastModified;
		private String status;
		private String superPlaylist;
		private String tag;
		private String title;
		private String userId;
		private String commentCount;
		private String favCount;
		private String videoCount;
		/**
		 * Values stay the strings they were set to, with no conversion. A getter returns null for
		 * a field never set.
		 */
		public String getCan_play() {
			return can_play;
		}
		public void setCan_play(String can_play) {
			this.can_play = can_play;
		}
		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
		}
		public String getCoverUrl() {
			return coverUrl;
		}
		public void setCoverUrl(String coverUrl) {
			this.coverUrl = coverUrl;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setLastModified(String lastModified) {
			this.lastModified = lastModified;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setSuperPlaylist(String superPlaylist) {
			this.superPlaylist = superPlaylist;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public void setCommentCount(String commentCount) {
			this.commentCount = commentCount;
		}
		public void setFavCount(String favCount) {
			this.favCount = favCount;
		}
		public void setVideoCount(String videoCount) {
			this.videoCount = videoCount;
		}
	}
}
