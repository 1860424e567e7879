package com.ku6.xmsy.entity;

/**
 * The answer to a video comment (12); err "0" means it was taken.
 */
public class SendCommentEntity {
	private String err;
	private String msg;
	private String success;
	/**
	 * A string, so compare it with equals("0"). It is null until setErr is called.
	 */
	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
}
