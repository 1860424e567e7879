/*
 * Parses a video-list response into the handler's VideoEntity. It reads err and msg from meta,
 * then builds one VideoInfo for each element of the top-level data array with ids, titles, counts,
 * cover URL and status fields. Every field is copied as a string, and only when present and not
 * JSON null. Unlike the other handlers that catch JSONException, this one reports a parse failure
 * by returning null instead of a partly filled entity.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.VideoEntity;
import com.ku6.xmsy.entity.VideoEntity.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoHandler {
	/**
	 * Created once per handler, so repeated calls on the same instance overwrite err and msg and
	 * keep appending VideoInfo items to one list.
	 */
	private VideoEntity videoEntity = new VideoEntity();
	public VideoEntity getEntity(String json){
		// Null or empty input also returns null, so a null result alone does not tell an empty
		// response from a malformed one.
		if(json == null || json.equals("")) return null;
		try {
					JSONObject jsonObject = new JSONObject(json);
					// meta may be absent; then err and msg keep their earlier values.
					if(jsonObject.has("meta")&&!jsonObject.isNull("meta")){
						JSONObject meta = jsonObject.getJSONObject("meta");
						if(meta.has("err")&&!meta.isNull("err")){
							videoEntity.setErr(meta.getString("err"));}
						if(meta.has("msg")&&!meta.isNull("msg")){
							videoEntity.setMsg(meta.getString("msg"));}
					}
					// Here "data" must be an array; if it is an object, getJSONArray throws, and
					// the catch returns null as for malformed JSON.
					if(jsonObject.has("data")&&!jsonObject.isNull("data")){
								JSONArray list = jsonObject.getJSONArray("data");
								for(int i=0;i<list.length();i++){
									VideoInfo videoInfo = new VideoInfo();
									// An element that is not a JSON object throws
									// ClassCastException, which the catch does not cover.
									JSONObject info = (JSONObject)list.get(i);
									if(info.has("can_play")&&!info.isNull("can_play")){
										videoInfo.setCan_play(info.getString("can_play"));}
									if(info.has("categoryId")&&!info.isNull("categoryId")){
										videoInfo.setCategoryId(info.getString("categoryId"));}
									if(info.has("coverUrl")&&!info.isNull("coverUrl")){
										videoInfo.setCoverUrl(info.getString("coverUrl"));}
									if(info.has("createTime")&&!info.isNull("createTime")){
										videoInfo.setCreateTime(info.getString("createTime"));}
									if(info.has("desc")&&!info.isNull("desc")){
										videoInfo.setDesc(info.getString("desc"));}
									if(info.has("id")&&!info.isNull("id")){
										videoInfo.setId(info.getString("id"));}
									if(info.has("lastModified")&&!info.isNull("lastModified")){
										videoInfo.setLastModified(info.getString("lastModified"));}
									if(info.has("status")&&!info.isNull("status")){
										videoInfo.setStatus(info.getString("status"));}
									if(info.has("superPlaylist")&&!info.isNull("superPlaylist")){
										videoInfo.setSuperPlaylist(info.getString("superPlaylist"));}
									if(info.has("tag")&&!info.isNull("tag")){
										videoInfo.setTag(info.getString("tag"));}
									if(info.has("title")&&!info.isNull("title")){
										videoInfo.setTitle(info.getString("title"));}
									if(info.has("userId")&&!info.isNull("userId")){
										videoInfo.setUserId(info.getString("userId"));}
									if(info.has("commentCount")&&!info.isNull("commentCount")){
										videoInfo.setCommentCount(info.getString("commentCount"));}
									if(info.has("favCount")&&!info.isNull("favCount")){
										videoInfo.setFavCount(info.getString("favCount"));}
									if(info.has("videoCount")&&!info.isNull("videoCount")){
										videoInfo.setVideoCount(info.getString("videoCount"));}
									// Items are appended in array order, and an item is added only
									// once all its fields are read.
									videoEntity.getData().add(videoInfo);
								}
					}
					
			} catch (JSONException e) {
				e.printStackTrace();
				// Items already appended before the error stay in the handler's entity, but that
				// entity is not returned from this call.
				return null;
			}
			 return videoEntity;

	}
	
}
