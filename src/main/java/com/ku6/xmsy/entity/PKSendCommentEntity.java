package com.ku6.xmsy.entity;

/**
 * The answer to a PK comment (16); result "failed" means it was refused.
 */
public class PKSendCommentEntity {
	private String result;
	private String status;
	private String msgText;
	/**
	 * A string, so test it with equals("failed"). It is null until setResult is called.
	 */
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
}
