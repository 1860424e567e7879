/*
 * Maps a comment-post response onto the handler's SendCommentEntity: err and msg come from the
 * meta object and success from the data object, each only when present and not null.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.SendCommentEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentHandler {
	private SendCommentEntity sendCommentEntity = new SendCommentEntity();
	public SendCommentEntity getEntity(String json){
		if(json == null || json.equals("")) return null;
		try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.has("meta")&&!jsonObject.isNull("meta")){
						JSONObject meta = jsonObject.getJSONObject("meta");
						if(meta.has("err")&&!meta.isNull("err")){
							sendCommentEntity.setErr(meta.getString("err"));}
						if(meta.has("msg")&&!meta.isNull("msg")){
							sendCommentEntity.setMsg(meta.getString("msg"));}
					}
					if(jsonObject.has("data")&&!jsonObject.isNull("data")){
							JSONObject data = jsonObject.getJSONObject("data");
							if(data.has("success")&&!data.isNull("success")){
								sendCommentEntity.setSuccess(data.getString("success"));}
					}
					
			} catch (JSONException e) {
				// Parse errors are printed, not thrown, and the entity is still returned, possibly
				// with nothing set. Only null or empty input returns null.
				e.printStackTrace();
			}
			 return sendCommentEntity;

	}
	
}
