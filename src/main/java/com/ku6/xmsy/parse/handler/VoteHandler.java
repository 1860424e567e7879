/*
 * Builds a list of VoteEntity name and count pairs from the data array of a vote response, in
 * array order.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.VoteEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteHandler {
	/**
	 * Kept across calls, so each call adds its entries to the same list it returns.
	 */
	private ArrayList<VoteEntity> VoteEntityList = new ArrayList<VoteEntity>();
	public ArrayList<VoteEntity> getEntity(String json){
		if(json == null || json.equals("")) return null;
		try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.has("data")&&!jsonObject.isNull("data")){
						JSONArray dataList = jsonObject.getJSONArray("data");
							for(int i=0;i<dataList.length();i++){
								
								
								JSONObject data = (JSONObject)dataList.get(i);
								VoteEntity entity = new VoteEntity();
								
								if(data.has("name")&&!data.isNull("name")){
									entity.setName(data.getString("name"));}
								if(data.has("count")&&!data.isNull("count")){
									entity.setCount(data.getString("count"));}
								
								VoteEntityList.add(entity);
							}
					}
					
			} catch (JSONException e) {
				// On a JSON error the entries parsed so far are still returned; a non-object
				// element throws ClassCastException instead.
				e.printStackTrace();
			}
			 return VoteEntityList;

	}
	
}
