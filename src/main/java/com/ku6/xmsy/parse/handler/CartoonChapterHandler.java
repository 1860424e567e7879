/*
 * Parses a JSON response whose top-level "data" array is turned into CartoonChapterDetailEntivy
 * objects. Each element's location, image_id, width, height and total_tucao values fill one
 * entity, which is appended to the entityList field, and that field is returned. Null or empty
 * input returns null. Parse failures are caught, and the list is returned with whatever was added
 * before the failure.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.CartoonChapterDetailEntivy;
import com.ku6.xmsy.tools.Ku6Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonChapterHandler {
    /**
     * Shared by every call on this handler, so a second call returns the first call's entries
     * followed by the new ones.
     */
    private ArrayList<CartoonChapterDetailEntivy> entityList = new ArrayList<CartoonChapterDetailEntivy>();

    public ArrayList<CartoonChapterDetailEntivy> getEntity(String json) {
        Ku6Log.i("zsn","str:"+json);
        //逻辑判读
        if (json == null || json.equals("")) {
            return null;
        } else {
            Ku6Log.i("zsn","CartoonEntity");
            JSONObject dataObject = null;
            try {
                //创建json对象
                dataObject = new JSONObject(json);
                if(dataObject.has("data")){
                    if (!dataObject.isNull("data")) {
                        JSONArray chapterArray= dataObject.getJSONArray("data");
                        // An empty array adds nothing and the list is returned unchanged.
                        if(chapterArray != null && chapterArray.length() > 0){
                            for(int i = 0; i < chapterArray.length(); i ++){
                                CartoonChapterDetailEntivy detailEntity = new CartoonChapterDetailEntivy();
                                JSONObject arrayObj = (JSONObject)chapterArray.get(i);
                                if(arrayObj.has("location")){
                                    if(!arrayObj.isNull("location")){
                                        // Each value is copied only when its key is present and
                                        // not JSON null; otherwise that setter is skipped for this
                                        // element.
                                        detailEntity.setLocation(arrayObj.getString("location"));
                                        Ku6Log.i("zsn",detailEntity.getLocation());
                                    }
                                }
                                if(arrayObj.has("image_id")){
                                    if(!arrayObj.isNull("image_id")){
                                        detailEntity.setImage_id(arrayObj.getString("image_id"));
                                    }
                                }
                                if(arrayObj.has("width")){
                                    if(!arrayObj.isNull("width")){
                                        detailEntity.setWidth(arrayObj.getString("width"));
                                    }
                                }
                                if(arrayObj.has("height")){
                                    if(!arrayObj.isNull("height")){
                                        detailEntity.setHeight(arrayObj.getString("height"));
                                    }
                                }
                                if(arrayObj.has("total_tucao")){
                                    if(!arrayObj.isNull("total_tucao")){
                                        detailEntity.setTotal_tucao(arrayObj.getString("total_tucao"));
                                    }
                                }
                                // Added after all five keys are read. An element whose read throws
                                // is dropped along with every element after it, while earlier ones
                                // stay; a non-object element throws ClassCastException at the cast
                                // above, which is not caught here.
                                entityList.add(detailEntity);
                            }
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
