/*
 * Builds a fresh UserInfoEntity from a login response on each call. Result, msgText and time come
 * from the top level; the profile fields, code and token come from the data object. Parse errors
 * are not caught, so a malformed response, or one without a data object, reaches the caller as
 * JSONException.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.UserInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginHandler {
	private   UserInfoEntity entity;
	public Object getEntity(String result) throws JSONException{
			if(result == null || result.equals(""))return null;
			entity = new UserInfoEntity();
			JSONObject json = new JSONObject(result);
			if(json.has("result")&&!json.isNull("result")){
				entity.setResult(json.getString("result"));}
			if(json.has("msgText")&&!json.isNull("msgText")){
				entity.setMsgText(json.getString("msgText"));}
			if(json.has("time")&&!json.isNull("time")){
				// The top-level time key fills the currenttime field.
				entity.setCurrenttime(json.getString("time"));}
			// getJSONObject throws when data is missing, null or not an object, so unlike the
			// other keys this one is required.
			JSONObject dataObject = json.getJSONObject("data");
			if(dataObject.has("msg")&&!dataObject.isNull("msg")){
				// msgText can be written up to three times and the last source present wins. For
				// example, top-level msgText "a", data.msg "b" and data.msgText absent leave "b".
				entity.setMsgText(dataObject.getString("msg"));}
			if(dataObject.has("msgText")&&!dataObject.isNull("msgText")){
				entity.setMsgText(dataObject.getString("msgText"));}
			if(dataObject.has("uid")&&!dataObject.isNull("uid")){
				entity.setUid(dataObject.getString("uid"));}
			if(dataObject.has("nick")&&!dataObject.isNull("nick")){
				entity.setNick(dataObject.getString("nick"));}
			if(dataObject.has("gender")&&!dataObject.isNull("gender")){
				entity.setGender(dataObject.getString("gender"));}
			if(dataObject.has("birthday")&&!dataObject.isNull("birthday")){
				entity.setBirthday(dataObject.getString("birthday"));}
			if(dataObject.has("icon")&&!dataObject.isNull("icon")){
				entity.setIcon(dataObject.getString("icon"));}
			if(dataObject.has("channelviewed")&&!dataObject.isNull("channelviewed")){
				entity.setChannelviewed(dataObject.getString("channelviewed"));}
			if(dataObject.has("followings")&&!dataObject.isNull("followings")){
				entity.setFollowings(dataObject.getString("followings"));}
			if(dataObject.has("followers")&&!dataObject.isNull("followers")){
				entity.setFollowers(dataObject.getString("followers"));}
			if(dataObject.has("uploads")&&!dataObject.isNull("uploads")){
				entity.setUploads(dataObject.getString("uploads"));}
			if(dataObject.has("code")&&!dataObject.isNull("code")){
				// data.code fills the resultcode field, which is separate from the top-level
				// result.
				entity.setResultcode(dataObject.getString("code"));}
			if(dataObject.has("token")&&!dataObject.isNull("token")){
				entity.setToken(dataObject.getString("token"));}
		return entity;
	}
	
}
