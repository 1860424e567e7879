package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.VoteEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer to a vote, its status and the server text in data, into one entity that is
 * reused across calls.
 */
public class addVoteHandler {
	/**
	 * Every call returns this one entity. A status or data that is absent or null in a new answer
	 * keeps the earlier value.
	 */
	private VoteEntity voteEntity = new VoteEntity();
	public VoteEntity getEntity(String json){
		if(json == null || json.equals("")) return null;
		try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.has("status")&&!jsonObject.isNull("status")){
						voteEntity.setStatus(jsonObject.getString("status"));}
					if(jsonObject.has("data")&&!jsonObject.isNull("data")){
						voteEntity.setData(jsonObject.getString("data"));}
					
			} catch (JSONException e) {
				// Malformed JSON is only logged, and the entity comes back as it was.
				e.printStackTrace();
			}
			 return voteEntity;

	}
	
}
