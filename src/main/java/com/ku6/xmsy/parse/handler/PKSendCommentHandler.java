/*
 * Reads result, status and msgText from a send-comment response into a new PKSendCommentEntity on
 * each call; a key that is absent or JSON null stays unset.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.PKSendCommentEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PKSendCommentHandler {
	private  PKSendCommentEntity pkSendCommentEntity;
	/**
	 * Returns null for null or empty input. Malformed JSON is not caught here and reaches the
	 * caller as JSONException.
	 */
	public Object getEntity(String result) throws JSONException{
		
		if(result == null || result.equals("")) return null;
		if(result == null || result.equals(""))return null;
			pkSendCommentEntity = new PKSendCommentEntity();
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.has("result")&&!jsonObject.isNull("result")){
				pkSendCommentEntity.setResult(jsonObject.getString("result"));}
			if(jsonObject.has("status")&&!jsonObject.isNull("status")){
				pkSendCommentEntity.setStatus(jsonObject.getString("status"));}
			if(jsonObject.has("msgText")&&!jsonObject.isNull("msgText")){
				pkSendCommentEntity.setMsgText(jsonObject.getString("msgText"));}
		return pkSendCommentEntity;

		
	}
	
}
