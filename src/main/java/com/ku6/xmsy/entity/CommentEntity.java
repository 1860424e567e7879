package com.ku6.xmsy.entity;

import java.util.ArrayList;

/**
 * A page of video comments (7), with the topic and video ids that a new comment is sent to.
 */
public class CommentEntity {
	/**
	 * The paging fields keep the strings they were set to, unparsed. This class has setters only
	 * for them.
	 */
	private String err;
	private String msg;
	private String count;
	private String page;
	private String size;
	private String commentTopicid;
	private String commentVideoid;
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
	public String getCommentTopicid() {
		return commentTopicid;
	}
	public void setCommentTopicid(String commentTopicid) {
		this.commentTopicid = commentTopicid;
	}
	public String getCommentVideoid() {
		return commentVideoid;
	}
	public void setCommentVideoid(String commentVideoid) {
		this.commentVideoid = commentVideoid;
	}
	/**
	 * Created here and has no setter, so getData never returns null. Comments are added to the
	 * list it returns.
	 */
	private ArrayList<CommentInfo> data = new ArrayList<CommentInfo>();
	public ArrayList<CommentInfo> getData() {
		return data;
	}

	/**
	 * One comment. ctime stays the string it was set to, with no date parsing.
	 */
	public static class CommentInfo {
		private String author;
		private String ctime;
		private String content;
		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}
		public String getCtime() {
			return ctime;
		}
		public void setCtime(String ctime) {
			this.ctime = ctime;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
