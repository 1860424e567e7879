/*
 * Parses a photo-list response into a PhotoEntity. It takes status from the top level and count,
 * page and size from data, then builds one PhotoInfo for each element of data.list with its id,
 * text fields, url, dimensions and two smaller image urls. A key that is absent or JSON null is
 * skipped. The entity lives as long as the handler, so a second call on the same instance
 * overwrites the scalar fields and appends more PhotoInfo items to the same list.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.PhotoEntity;
import com.ku6.xmsy.entity.PhotoEntity.PhotoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoHandler {
	private PhotoEntity photoEntity = new PhotoEntity();
	public PhotoEntity getEntity(String json){
		if(json == null || json.equals("")) return null;
		try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.has("status")&&!jsonObject.isNull("status")){
						photoEntity.setStatus(jsonObject.getString("status"));}
					if(jsonObject.has("data")&&!jsonObject.isNull("data")){
							JSONObject data = jsonObject.getJSONObject("data");
							if(data.has("count")&&!data.isNull("count")){
								photoEntity.setCount(data.getString("count"));}
							if(data.has("page")&&!data.isNull("page")){
								photoEntity.setPage(data.getString("page"));}
							if(data.has("size")&&!data.isNull("size")){
								photoEntity.setSize(data.getString("size"));}
							if(data.has("list")&&!data.isNull("list")){
								JSONArray list = data.getJSONArray("list");
								for(int i=0;i<list.length();i++){
									PhotoInfo photoInfo = new PhotoInfo();
									// A list element that is not a JSON object throws
									// ClassCastException, which escapes the JSONException catch.
									JSONObject info = (JSONObject)list.get(i);
									if(info.has("id")&&!info.isNull("id")){
										photoInfo.setId(info.getString("id"));}
									if(info.has("title")&&!info.isNull("title")){
										photoInfo.setTitle(info.getString("title"));}
									if(info.has("tags")&&!info.isNull("tags")){
										photoInfo.setTags(info.getString("tags"));}
									if(info.has("description")&&!info.isNull("description")){
										// The JSON key is description, but the value goes into the
										// desc field.
										photoInfo.setDesc(info.getString("description"));}
									if(info.has("url")&&!info.isNull("url")){
										photoInfo.setUrl(info.getString("url"));}
									if(info.has("size")&&!info.isNull("size")){
										photoInfo.setSize(info.getString("size"));}
									if(info.has("width")&&!info.isNull("width")){
										photoInfo.setWidth(info.getString("width"));}
									if(info.has("height")&&!info.isNull("height")){
										photoInfo.setHeight(info.getString("height"));}
									if(info.has("middlePicurl")&&!info.isNull("middlePicurl")){
										photoInfo.setMiddlePicurl(info.getString("middlePicurl"));}
									if(info.has("smallPicurl")&&!info.isNull("smallPicurl")){
										photoInfo.setSmallPicurl(info.getString("smallPicurl"));}
									photoEntity.getData().add(photoInfo);
								}
							}
					}
					
			} catch (JSONException e) {
				// On a JSON error the exception is printed and whatever was parsed before it is
				// returned.
				e.printStackTrace();
			}
			 return photoEntity;

	}
	
}
