package com.ku6.xmsy.entity;

/**
 * A side's vote count (10), or the answer to a vote (9): status "-1" and the server text in data
 * when it was refused.
 */
public class VoteEntity {
	/**
	 * One class serves both answers. name and count describe a side; status and data describe a
	 * vote. addVoteHandler sets only status and data.
	 */
	private String name;
	private String count;
	private String status;
	private String data;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
