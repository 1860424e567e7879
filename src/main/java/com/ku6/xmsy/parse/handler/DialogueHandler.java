/*
 * Fills one DialogueEntity from a JSON response. It reads a top-level "status" string, then count,
 * page and size from a "data" object. For every element of data's "list" array, the "content" text
 * is split into lines that go to the entity's content1 and content2 collections. The entity is
 * kept in a field, so repeated calls on one handler write into and return the same object. Null or
 * empty input returns null.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.DialogueEntity;
import com.ku6.xmsy.tools.Ku6Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogueHandler {
    /**
     * Reused: lines from every call and every list element are appended to content1 and content2
     * in order and never cleared here.
     */
    private DialogueEntity dialogueEntity = new DialogueEntity();

    public DialogueEntity getEntity(String json) {
        //逻辑判读
        if (json == null || json.equals("")) {
            return null;
        } else {
            JSONObject dataObject = null;
            try {
                //创建json对象
                dataObject = new JSONObject(json);

                // status sits at the top level, beside "data", and is read first; a missing or
                // JSON-null status leaves it unset.
                if(dataObject.has("status")){
                    if(!dataObject.isNull("status")){
                         dialogueEntity.setStatus(dataObject.getString("status"));
                    }
                }

                if(dataObject.has("data")){
                    if (!dataObject.isNull("data")) {
                        JSONObject dataTempObj = dataObject.getJSONObject("data");
                        if(dataTempObj.has("count")){
                            if(!dataTempObj.isNull("count")){
                                dialogueEntity.setCount(dataTempObj.getString("count"));
                            }
                        }

                        if(dataTempObj.has("page")){
                            if(!dataTempObj.isNull("page")){
                                dialogueEntity.setPage(dataTempObj.getString("page"));
                            }
                        }

                        if(dataTempObj.has("size")){
                            if(!dataTempObj.isNull("size")){
                                dialogueEntity.setSize(dataTempObj.getString("size"));
                            }
                        }

                        if(dataTempObj.has("list")){
                            if(!dataTempObj.isNull("list")){
                                JSONArray tmpArray = dataTempObj.getJSONArray("list");
                                for(int i = 0; i < tmpArray.length(); i++){
                                	// A non-object element makes this cast throw
                                	// ClassCastException, which escapes the JSONException handler.
                                	JSONObject item = (JSONObject)tmpArray.get(i);
                                	if(item.has("content")){
                                		if(!item.isNull("content")){
                                			// content is split in two by a block separator, and
                                			// each half is then split into lines by a line
                                			// separator. For example
                                			// "a\r\n###\r\nb\r\n\r\n####\r\n\r\nc" gives content1
                                			// [a, b] and content2 [c]. Content without the block
                                			// separator adds lines to content1 only.
                                			String content = item.getString("content");
                                            // String.split drops trailing empty pieces, and
                                            // anything after a second block separator is ignored.
                                            // For example,
                                            // "a\r\n\r\n####\r\n\r\nb\r\n\r\n####\r\n\r\nc" puts a
                                            // in content1, b in content2, and c nowhere.
                                            String[] conetnts = content.split("\r\n\r\n####\r\n\r\n");
                                            String[]lines1 = conetnts[0].split("\r\n###\r\n");
                                            String[]lines2 = conetnts.length > 1 ? conetnts[1].split("\r\n###\r\n") : new String[0];
                                            // Arrays.asList wraps each array so addAll copies its
                                            // lines in order onto the end of content1 and
                                            // content2.
                                            dialogueEntity.getContent1().addAll(Arrays.asList(lines1));
                                            dialogueEntity.getContent2().addAll(Arrays.asList(lines2));
                                            Ku6Log.d("lhc","str1================="+lines1);
                                            Ku6Log.d("lhc","str2================="+lines2);
                                		}
                                	}
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dialogueEntity;
    }
}
