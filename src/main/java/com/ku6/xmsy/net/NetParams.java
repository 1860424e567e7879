package com.ku6.xmsy.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One request: the Parse action id, the URL, its parameters, how it is submitted ("get" unless set
 * otherwise) and, for uploads, the bytes and form files that go with it.
 */
public class NetParams {
	private int actionId;
	private String actionUrl;
	/**
	 * Starts as an empty map. setParam stores the given map itself, so later changes to the
	 * caller's map show up here.
	 */
	private Map<String, String> param = new HashMap<String, String>();
	/**
	 * Lowercase "get" unless setSubmit supplies another value, which is not checked.
	 */
	private String submit = "get";
	private byte[] bytes;
	private File[] formFiles;

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}

	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public File[] getFormFiles() {
		return formFiles;
	}
}
