package com.ku6.xmsy.entity;

import java.util.ArrayList;

/**
 * The comic (3) and its chapters.
 */
public class CartoonEntity {
	/**
	 * Ids, counts and times are kept as text, as they are set.
	 */
	private String comic_id;
	private String name;
	private String group_ids;
	private String user_id;
	private String author_name;
	private String cover;
	private String theme_ids;
	private String cate_id;
	private String read_order;
	private String series_status;
	private String last_update_time;
	private String description;
	private String first_letter;
	private String last_update_chapter_name;
	private String last_update_chapter_id;
	private String is_vip;
	private String click_total;
	private String total_tucao;
	private String total_ticket;
	private String comment_total;
	private String ori;
	/**
	 * Of the comic fields, only comic_id can be read back.
	 */
	public String getComic_id() {
		return comic_id;
	}
	public void setComic_id(String comic_id) {
		this.comic_id = comic_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setGroup_ids(String group_ids) {
		this.group_ids = group_ids;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setTheme_ids(String theme_ids) {
		this.theme_ids = theme_ids;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public void setRead_order(String read_order) {
		this.read_order = read_order;
	}
	public void setSeries_status(String series_status) {
		this.series_status = series_status;
	}
	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}
	public void setLast_update_chapter_name(String last_update_chapter_name) {
		this.last_update_chapter_name = last_update_chapter_name;
	}
	public void setLast_update_chapter_id(String last_update_chapter_id) {
		this.last_update_chapter_id = last_update_chapter_id;
	}
	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}
	public void setClick_total(String click_total) {
		this.click_total = click_total;
	}
	public void setTotal_tucao(String total_tucao) {
		this.total_tucao = total_tucao;
	}
	public void setTotal_ticket(String total_ticket) {
		this.total_ticket = total_ticket;
	}
	public void setComment_total(String comment_total) {
		this.comment_total = comment_total;
	}
	public void setOri(String ori) {
		this.ori = ori;
	}
	/**
	 * Starts empty and is never reassigned here, so it is not null.
	 */
	public ArrayList<CartoonChapterEntity> chapterList = new ArrayList<CartoonChapterEntity>();

	/**
	 * Not static: a chapter can only be made from a CartoonEntity instance and holds a reference
	 * to it.
	 */
	public class CartoonChapterEntity {
		private String name;
		private String image_total;
		private String chapter_id;
		private String size;
		private String pass_time;
		private String release_time;
		private String type;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * Text, not a number; CartoonAdapter shows it with 页.
		 */
		public String getImage_total() {
			return image_total;
		}
		public void setImage_total(String image_total) {
			this.image_total = image_total;
		}
		public String getChapter_id() {
			return chapter_id;
		}
		public void setChapter_id(String chapter_id) {
			this.chapter_id = chapter_id;
		}
		public void setSize(String size) {
			this.size = size;
		}
		public void setPass_time(String pass_time) {
			this.pass_time = pass_time;
		}
		public void setRelease_time(String release_time) {
			this.release_time = release_time;
		}
		public void setType(String type) {
			this.type = type;
		}
	}
}
