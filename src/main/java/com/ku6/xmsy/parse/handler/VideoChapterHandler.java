/*
 * Turns a response whose data is an array of chapters into a list of VideoChapterEntity. Each
 * chapter gets its own list of EpisodeEntity built from its videos array. Chapters and episodes
 * keep the order of their JSON arrays. The result list is a field of the handler, so every call
 * appends to the same list and returns it.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.VideoChapterEntity;
import com.ku6.xmsy.entity.VideoChapterEntity.EpisodeEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChapterHandler {

	private ArrayList<VideoChapterEntity> videoChapterList = new ArrayList<VideoChapterEntity>();

	public ArrayList<VideoChapterEntity> getEntity(String result){
	if(result == null || result.equals("")) return null;
	try{
	JSONObject jsonObject = new JSONObject(result);

	if(jsonObject.has("data")&&!jsonObject.isNull("data")){
		// data must be an array here. Otherwise the JSONException is caught below and the list is
		// returned with what was added so far.
		JSONArray datalist =  jsonObject.getJSONArray("data");
		for(int i=0;i<datalist.length();i++){
			
			VideoChapterEntity videoChapterEntity = new VideoChapterEntity();
			
			// Elements of data and videos must be JSON objects. Any other element throws
			// ClassCastException, which is not caught.
			JSONObject info = (JSONObject)datalist.get(i);
			if(info.has("createTime")&&!info.isNull("createTime")){
				videoChapterEntity.setCreateTime(info.getString("createTime"));}
			if(info.has("desc")&&!info.isNull("desc")){
				videoChapterEntity.setDesc(info.getString("desc"));}
			if(info.has("id")&&!info.isNull("id")){
				videoChapterEntity.setId(info.getString("id"));}
			if(info.has("title")&&!info.isNull("title")){
				videoChapterEntity.setTitle(info.getString("title"));}
			if(info.has("videoCount")&&!info.isNull("videoCount")){
				videoChapterEntity.setVideoCount(info.getString("videoCount"));}
			if(info.has("order")&&!info.isNull("order")){
				videoChapterEntity.setOrder(info.getString("order"));}
			if(info.has("videos")&&!info.isNull("videos")){
				JSONArray episodelist =  info.getJSONArray("videos");
				for(int j=0;j<episodelist.length();j++){
					EpisodeEntity episodeEntity = new EpisodeEntity();
					JSONObject mInfo = (JSONObject)episodelist.get(j);
					
					if(mInfo.has("vid")&&!mInfo.isNull("vid")){
						episodeEntity.setVid(mInfo.getString("vid"));}
					if(mInfo.has("title")&&!mInfo.isNull("title")){
						episodeEntity.setTitle(mInfo.getString("title"));}
					if(mInfo.has("desc")&&!mInfo.isNull("desc")){
						episodeEntity.setDesc(mInfo.getString("desc"));}
					if(mInfo.has("authorName")&&!mInfo.isNull("authorName")){
						episodeEntity.setAuthorName(mInfo.getString("authorName"));}
					if(mInfo.has("picPath")&&!mInfo.isNull("picPath")){
						episodeEntity.setPicPath(mInfo.getString("picPath"));}
					// Episodes go straight into the chapter's episodeEntity list field.
					videoChapterEntity.episodeEntity.add(episodeEntity);
				}
			}

			// A chapter is added only after all its episodes are parsed, so a JSON error partway
			// through a chapter drops that chapter but keeps the earlier ones.
			videoChapterList.add(videoChapterEntity);
		}
	}
		
	}catch(JSONException e){
		e.printStackTrace();
	}
		return videoChapterList;
	}
}
