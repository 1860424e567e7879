/*
 * Parses a comment-list JSON response into a PKCommentEntity. It reads status and time from the
 * top level, paging and type fields from data, and builds one PKCommentInfo for each element of
 * data.list. A key is copied only when it is present and not JSON null, so an absent key leaves
 * that field as it was. The entity is created with the handler and filled again by every call, so
 * list entries from successive calls on one instance pile up in the same list.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.PKCommentEntity;
import com.ku6.xmsy.entity.PKCommentEntity.PKCommentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKCommentHandler {
	private PKCommentEntity pkCommentEntity = new PKCommentEntity();
	public PKCommentEntity getEntity(String json){
		// Null or empty input returns null instead of an entity.
		if(json == null || json.equals("")) return null;
		try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.has("status")&&!jsonObject.isNull("status")){
						pkCommentEntity.setStatus(jsonObject.getString("status"));}
					if(jsonObject.has("time")&&!jsonObject.isNull("time")){
						pkCommentEntity.setTime(jsonObject.getString("time"));}
					if(jsonObject.has("data")&&!jsonObject.isNull("data")){
							JSONObject data = jsonObject.getJSONObject("data");
							if(data.has("id")&&!data.isNull("id")){
								pkCommentEntity.setId(data.getString("id"));}
							if(data.has("topicid")&&!data.isNull("topicid")){
								pkCommentEntity.setTopicid(data.getString("topicid"));}
							if(data.has("count")&&!data.isNull("count")){
								pkCommentEntity.setCount(data.getString("count"));}
							if(data.has("page")&&!data.isNull("page")){
								pkCommentEntity.setPAGE(data.getString("page"));}
							if(data.has("vtype")&&!data.isNull("vtype")){
								pkCommentEntity.setVtype(data.getString("vtype"));}
							if(data.has("type")&&!data.isNull("type")){
								pkCommentEntity.setTYPE(data.getString("type"));}
							if(data.has("size")&&!data.isNull("size")){
								pkCommentEntity.setSIZE(data.getString("size"));}
							if(data.has("mode")&&!data.isNull("mode")){
								pkCommentEntity.setMODE(data.getString("mode"));}
							if(data.has("list")&&!data.isNull("list")){
								JSONArray list = data.getJSONArray("list");
								for(int i=0;i<list.length();i++){
									PKCommentInfo commentInfo = new PKCommentInfo();
									// Each list element must be a JSON object. Any other element
									// throws ClassCastException, which the JSONException catch
									// below does not handle.
									JSONObject info = (JSONObject)list.get(i);
									if(info.has("commentAuthor")&&!info.isNull("commentAuthor")){
										commentInfo.setCommentAuthor(info.getString("commentAuthor"));}
									if(info.has("commentCtime")&&!info.isNull("commentCtime")){
										commentInfo.setCommentCtime(info.getString("commentCtime"));}
									if(info.has("commentContent")&&!info.isNull("commentContent")){
										commentInfo.setCommentContent(info.getString("commentContent"));}
									
									// An item is appended only after all its fields are read, and
									// items keep the order of the JSON array.
									pkCommentEntity.getData().add(commentInfo);
								}
							}
					}
					
			} catch (JSONException e) {
				// A malformed response is printed and the partly filled entity is still returned,
				// so any non-empty input gives a non-null result.
				e.printStackTrace();
			}
			 return pkCommentEntity;

	}
	
}
