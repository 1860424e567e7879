/*
 * Turns a JSON response into a list of AdvEntity objects, one per element of its top-level "data"
 * array. Each element's six string keys are read onto a new entity, which is appended to the list
 * kept in entityList. A null input yields null. Text that org.json cannot parse, or a "data" value
 * that is not an array, is caught as JSONException, and the list is returned as it stands.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.AdvEntity;
import com.ku6.xmsy.tools.Ku6Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvHandler {
    /**
     * Created once per handler, so entities from every getEntity call on the same instance collect
     * here in call order.
     */
    private ArrayList<AdvEntity> entityList = new ArrayList<AdvEntity>();
	
	public ArrayList<AdvEntity> getEntity(String json) {
        Ku6Log.i("zsn", "str" + json);
        //逻辑判读
        if (json == null) {
            return null;
        } else {
            JSONObject dataObject = null;
            try {
                //创建json对象
                dataObject = new JSONObject(json);
                if(dataObject.has("data")){
	                if (!dataObject.isNull("data")) {
	                	JSONArray dataList = dataObject.getJSONArray("data");
	                	for(int i=0;i<dataList.length();i++){
	                		// Elements are read in array order. One that is not a JSON object
	                		// makes this cast throw ClassCastException, which the JSONException
	                		// handler does not catch.
	                		JSONObject listItem = (JSONObject)dataList.get(i);
	                		AdvEntity entity = new AdvEntity();
	                		if(listItem.has("id")){
	                			if(!listItem.isNull("id")){
	                				entity.setId(listItem.getString("id"));
	                			}
	                		}
	                		if(listItem.has("title")){
	                			if(!listItem.isNull("title")){
	                				entity.setTitle(listItem.getString("title"));
	                			}
	                		}
	                		if(listItem.has("url")){
	                			if(!listItem.isNull("url")){
	                				entity.setUrl(listItem.getString("url"));
	                			}
	                		}
	                		if(listItem.has("pic_small")){
	                			if(!listItem.isNull("pic_small")){
	                				entity.setListPic(listItem.getString("pic_small"));
	                			}
	                		}
	                		if(listItem.has("pic")){
	                			if(!listItem.isNull("pic")){
	                				entity.setIndexPic(listItem.getString("pic"));
	                			}
	                		}

	                		if(listItem.has("pic_detail")){
	                			if(!listItem.isNull("pic_detail")){
	                				entity.setDetailPic(listItem.getString("pic_detail"));
	                			}
	                		}
	                		entityList.add(entity);
	                	}
	                }
	            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entityList;
    }
}
