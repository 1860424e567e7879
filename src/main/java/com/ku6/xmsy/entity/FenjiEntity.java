package com.ku6.xmsy.entity;

import java.util.ArrayList;

/**
 * A page of episodes (6).
 */
public class FenjiEntity {
	/**
	 * The paging values and commentCount keep the strings they were set to, unparsed.
	 */
	private String err;
	private String msg;
	private String count;
	private String page;
	private String size;
	private String commentCount;
	public void setErr(String err) {
		this.err = err;
	}
	public void setMsg(String msg) {
		this.msg = msg;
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
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * Created here and has no setter, so getData never returns null. Episodes are added to the
	 * returned list.
	 */
	private ArrayList<FenjiInfo> data = new ArrayList<FenjiInfo>();
	public ArrayList<FenjiInfo> getData() {
		return data;
	}

	/**
	 * One episode. Every value stays the string it was set to, with no conversion. Whoever reads
	 * getVideoTime or getVid must parse it, and gets null for anything never set.
	 */
	public static class FenjiInfo {
		private String id;
		private String activity;
		private String bigPicPathStatus;
		private String categoryId;
		private String cusCoverUrl;
		private String desc;
		private String isShowAd;
		private String lastModified;
		private String mediaSrc;
		private String picPath;
		private String srcType;
		private String status;
		private String tag;
		private String title;
		private String uploadTime;
		private String uploadWay;
		private String userCategoryId;
		private String userId;
		private String vid;
		private String videoSize;
		private String videoTime;
		private String videoType;
		private String vouch;
		private String authorName;
		private String authorUrl;
		private String commvid;
		private String hd;
		private String ji;
		public void setId(String id) {
			this.id = id;
		}
		public void setActivity(String activity) {
			this.activity = activity;
		}
		public void setBigPicPathStatus(String bigPicPathStatus) {
			this.bigPicPathStatus = bigPicPathStatus;
		}
		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
		}
		public void setCusCoverUrl(String cusCoverUrl) {
			this.cusCoverUrl = cusCoverUrl;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setIsShowAd(String isShowAd) {
			this.isShowAd = isShowAd;
		}
		public void setLastModified(String lastModified) {
			this.lastModified = lastModified;
		}
		public void setMediaSrc(String mediaSrc) {
			this.mediaSrc = mediaSrc;
		}
		public String getPicPath() {
			return picPath;
		}
		public void setPicPath(String picPath) {
			this.picPath = picPath;
		}
		public void setSrcType(String srcType) {
			this.srcType = srcType;
		}
		public void setStatus(String status) {
			this.status = status;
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
		public void setUploadTime(String uploadTime) {
			this.uploadTime = uploadTime;
		}
		public void setUploadWay(String uploadWay) {
			this.uploadWay = uploadWay;
		}
		public void setUserCategoryId(String userCategoryId) {
			this.userCategoryId = userCategoryId;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getVid() {
			return vid;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public void setVideoSize(String videoSize) {
			this.videoSize = videoSize;
		}
		public String getVideoTime() {
			return videoTime;
		}
		public void setVideoTime(String videoTime) {
			this.videoTime = videoTime;
		}
		public void setVideoType(String videoType) {
			this.videoType = videoType;
		}
		public void setVouch(String vouch) {
			this.vouch = vouch;
		}
		public void setAuthorName(String authorName) {
			this.authorName = authorName;
		}
		public void setAuthorUrl(String authorUrl) {
			this.authorUrl = authorUrl;
		}
		public void setCommvid(String commvid) {
			this.commvid = commvid;
		}
		public void setHd(String hd) {
			this.hd = hd;
		}
		public String getJi() {
			return ji;
		}
	}
}
