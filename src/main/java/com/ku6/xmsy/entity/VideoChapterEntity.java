package com.ku6.xmsy.entity;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chapter of the player's sidebar (8) with its episodes.
 */
public class VideoChapterEntity {
	/**
	 * Not Serializable; only EpisodeEntity is. An episode can therefore go into an Intent without
	 * its chapter.
	 */
	private String createTime;
	private String desc;
	private String id;
	private String title;
	private String videoCount;
	private String order;
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	/** The sidebar height of this chapter's rows, in pixels. */
	private int rowHeight;
	/**
	 * Zero until setRowHeight is called.
	 */
	public int getRowHeight() {
		return rowHeight;
	}
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}
	/**
	 * Public and not final. It starts empty, but any caller may replace it, even with null.
	 */
	public ArrayList<EpisodeEntity> episodeEntity = new ArrayList<EpisodeEntity>();

	/**
	 * One episode. Serializable, as PlayerPage receives it in its Intent; the sidebar button is
	 * not carried along.
	 */
	public static class EpisodeEntity implements Serializable {
		private String vid;
		private String title;
		private String desc;
		private String authorName;
		private String picPath;
		private String localFilepath;
		public String getVid() {
			return vid;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setAuthorName(String authorName) {
			this.authorName = authorName;
		}
		public String getPicPath() {
			return picPath;
		}
		public void setPicPath(String picPath) {
			this.picPath = picPath;
		}
		public String getLocalFilepath() {
			return localFilepath;
		}
		public void setLocalFilepath(String localFilepath) {
			this.localFilepath = localFilepath;
		}
		/** The episode's button in the player's sidebar. */
		private transient View view;
		/**
		 * View is not Serializable, so the field is transient. An episode that came through an
		 * Intent returns null here, as does one before setView is called.
		 */
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
	}
}
