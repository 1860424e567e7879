package com.ku6.xmsy.entity;

import java.util.ArrayList;

/**
 * The dialogue quotes (11): the lines of the first and of the second person.
 */
public class DialogueEntity {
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
	 * Both lists start empty and have no setters, so they are never null and are filled in place
	 * through the getters.
	 */
	private ArrayList<String> content1 = new ArrayList<String>();
	private ArrayList<String> content2 = new ArrayList<String>();
	public ArrayList<String> getContent1() {
		return content1;
	}
	public ArrayList<String> getContent2() {
		return content2;
	}
}
