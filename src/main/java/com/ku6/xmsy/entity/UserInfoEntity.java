package com.ku6.xmsy.entity;

import java.io.Serializable;

/**
 * The user info of a login response (1). SharedPreference stores its fields one key each.
 * Serializable, like the UserInfosEntity that lists it.
 */
public class UserInfoEntity implements Serializable {
	/**
	 * Fields must stay Serializable, as this entity is written along with UserInfosEntity. All of
	 * them are Strings.
	 */
	private String result;
	/**
	 * Each field stays null until set, so code that stores them one key each must allow for null.
	 * A new field survives a restart only if it also gets a key there.
	 */
	private String resultcode;
	private String msgText;
	private String currenttime;
	private String token;
	private String uid;
	private String nick;
	private String gender;
	private String birthday;
	private String icon;
	private String channelviewed;
	private String followings;
	private String followers;
	private String uploads;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultcode() {
		return resultcode;
	}
	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}
	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
	public String getCurrenttime() {
		return currenttime;
	}
	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getChannelviewed() {
		return channelviewed;
	}
	public void setChannelviewed(String channelviewed) {
		this.channelviewed = channelviewed;
	}
	public String getFollowings() {
		return followings;
	}
	public void setFollowings(String followings) {
		this.followings = followings;
	}
	public String getFollowers() {
		return followers;
	}
	public void setFollowers(String followers) {
		this.followers = followers;
	}
	public String getUploads() {
		return uploads;
	}
	public void setUploads(String uploads) {
		this.uploads = uploads;
	}
}
