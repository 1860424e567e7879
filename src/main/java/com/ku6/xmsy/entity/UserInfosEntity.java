/*
 * Serializable holder for a result string, a server time string and a list of UserInfoEntity
 * records; the list starts empty, and setUserInfos stores the given list object, so passing null
 * makes getUserInfos return null.
 */
package com.ku6.xmsy.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfosEntity implements Serializable{
	private String result;
	private ArrayList<UserInfoEntity> userInfos=new ArrayList<UserInfoEntity>();
	private String currenttime;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCurrenttime() {
		return currenttime;
	}
	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
	public ArrayList<UserInfoEntity> getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(ArrayList<UserInfoEntity> userInfos) {
		this.userInfos = userInfos;
	}
	
	
	
}
