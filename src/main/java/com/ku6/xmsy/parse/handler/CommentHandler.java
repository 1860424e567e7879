/*
 * Fills one CommentEntity from a JSON response with two parts: a "meta" object carrying err and
 * msg, and a "data" object carrying count, page, size, commentTopicid, commentVideoid and a "list"
 * array of comments. Each list element becomes a CommentEntity.CommentInfo with author, ctime and
 * content, added to the collection returned by getData(). The entity is a field, so every call on
 * one handler writes into and returns the same object. Null or empty input returns null.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.CommentEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentHandler {
    /**
     * Values from earlier calls remain when a later response lacks a key, and comments from all
     * calls pile up in getData().
     */
    private CommentEntity commentEntity = new CommentEntity();

    public CommentEntity getEntity(String json) {
        //逻辑判读
        if (json == null || json.equals("")) {
            return null;
        } else {
            JSONObject dataObject = null;
            try {
                //创建json对象
                dataObject = new JSONObject(json);
                // meta is read before data inside one try block, so a meta that is not an object
                // throws and data is never read.
                if(dataObject.has("meta")){
                    if(!dataObject.isNull("meta")){
                        JSONObject metaObj = dataObject.getJSONObject("meta");
                        if(metaObj.has("err")){
                            if(!metaObj.isNull("err")){
                                commentEntity.setErr(metaObj.getString("err"));
                            }
                        }
                        if(metaObj.has("msg")){
                            if(!metaObj.isNull("msg")){
                                commentEntity.setMsg(metaObj.getString("msg"));
                            }
                        }
                    }
                }
                if(dataObject.has("data")){
                    if (!dataObject.isNull("data")) {
                        // Only keys that are present and not JSON null are copied. A "data" that
                        // is not an object throws JSONException and ends parsing.
                        JSONObject dataTempObj = dataObject.getJSONObject("data");
                        if(dataTempObj.has("count")){
                            if(!dataTempObj.isNull("count")){
                                commentEntity.setCount(dataTempObj.getString("count"));
                            }
                        }
                        if(dataTempObj.has("page")){
                            if(!dataTempObj.isNull("page")){
                                commentEntity.setPage(dataTempObj.getString("page"));
                            }
                        }
                        if(dataTempObj.has("size")){
                            if(!dataTempObj.isNull("size")){
                                commentEntity.setSize(dataTempObj.getString("size"));
                            }
                        }
                        if(dataTempObj.has("commentTopicid")){
                            if(!dataTempObj.isNull("commentTopicid")){
                                commentEntity.setCommentTopicid(dataTempObj.getString("commentTopicid"));
                            }
                        }
                        if(dataTempObj.has("commentVideoid")){
                            if(!dataTempObj.isNull("commentVideoid")){
                                commentEntity.setCommentVideoid(dataTempObj.getString("commentVideoid"));
                            }
                        }

                        if (dataTempObj.has("list")) {
                            if(!dataTempObj.isNull("list")) {
                                // An empty "list" adds no comments. getJSONArray throws if "list"
                                // is not an array, leaving the counts already set.
                                JSONArray commentListObject = dataTempObj.getJSONArray("list");
                                for (int i = 0; i < commentListObject.length(); i++) {
                                    // CommentInfo is created without an outer instance, so it is a
                                    // static nested class of CommentEntity.
                                    CommentEntity.CommentInfo commentInfo = new CommentEntity.CommentInfo();
                                    // A non-object element makes this cast throw
                                    // ClassCastException, which the catch below does not handle.
                                    JSONObject listObj = (JSONObject) commentListObject.get(i);
                                    if (listObj.has("author")) {
                                        if (!listObj.isNull("author")) {
                                            commentInfo.setAuthor(listObj.getString("author"));
                                        }
                                    }
                                    if (listObj.has("ctime")) {
                                        if (!listObj.isNull("ctime")) {
                                            commentInfo.setCtime(listObj.getString("ctime"));
                                        }
                                    }
                                    if (listObj.has("content")) {
                                        if (!listObj.isNull("content")) {
                                            commentInfo.setContent(listObj.getString("content"));
                                        }
                                    }
                                    // Added after its three keys are read, in list order; a
                                    // comment missing all three is still added with no setters
                                    // called.
                                    commentEntity.getData().add(commentInfo);
                                }
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returned after a caught JSONException as well, holding whatever was set before the
        // failure.
        return commentEntity;
    }
}
