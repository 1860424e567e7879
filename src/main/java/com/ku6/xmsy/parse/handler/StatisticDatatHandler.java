/*
 * Copies status and msg from a top-level JSON object into the handler's StatisticDataEntity.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.StatisticDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticDatatHandler {
	private StatisticDataEntity entity = new StatisticDataEntity();

	public StatisticDataEntity getEntity(String result){
	if(result == null || result.equals("")) return null;
	try{
	JSONObject jsonObject = new JSONObject(result);
	if(jsonObject.has("status")&&!jsonObject.isNull("status")){
		entity.setStatus(jsonObject.getString("status"));}
	
	if(jsonObject.has("msg")&&!jsonObject.isNull("msg")){
		entity.setMsg(jsonObject.getString("msg"));}
		return entity;
	
	}catch(JSONException e){
		// Both return paths hand back the same entity. On malformed JSON it carries only values
		// from earlier calls or its defaults.
		e.printStackTrace();
	}
	return entity;
	}
}
