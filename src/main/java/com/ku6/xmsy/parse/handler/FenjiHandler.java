/*
 * Fills one FenjiEntity from a JSON response with a "meta" object (err, msg) and a "data" object
 * holding count, page, size, commentCount and a "list" array. Each list element becomes a
 * FenjiEntity.FenjiInfo, which is added to the collection returned by getData(). Its id is read
 * from the element itself and every other value from a nested "video" object. Everything is read
 * in one try block in document order, so the first JSONException stops all later reads. The entity
 * is a field, so every call on one handler writes into and returns the same object.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.FenjiEntity;
import com.ku6.xmsy.tools.Ku6Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenjiHandler {
    /**
     * Reused across calls: keys missing from a later response keep earlier values, and infos from
     * every call accumulate in getData(), which the final log line counts.
     */
    private FenjiEntity fenjiEntity = new FenjiEntity();

    public FenjiEntity getEntity(String json) {
        //逻辑判读
        if (json == null || json.equals("")) {
            // Only null or the empty string return null; unparsable text is caught below and the
            // entity is returned unchanged.
            return null;
        } else {
            JSONObject dataObject = null;
            try {
                //创建json对象
                dataObject = new JSONObject(json);
                // meta comes first; if it is present but not an object, getJSONObject throws and
                // data is never read.
                if(dataObject.has("meta")){
                    if(!dataObject.isNull("meta")){
                        JSONObject metaObj = dataObject.getJSONObject("meta");
                        if(metaObj.has("err")){
                            if(!metaObj.isNull("err")){
                                fenjiEntity.setErr(metaObj.getString("err"));
                            }
                        }
                        if(metaObj.has("msg")){
                            if(!metaObj.isNull("msg")){
                                fenjiEntity.setMsg(metaObj.getString("msg"));
                            }
                        }
                    }
                }
                // A missing or JSON-null "data" leaves count, page, size, commentCount and the
                // info list untouched.
                if(dataObject.has("data")){
                    if (!dataObject.isNull("data")) {
                        // A "data" that is not an object throws here and leaves the info list as
                        // it was.
                        JSONObject dataTempObj = dataObject.getJSONObject("data");
                        if(dataTempObj.has("count")){
                            if(!dataTempObj.isNull("count")){
                                // count, page and size are stored as given; nothing checks them
                                // against the number of list elements.
                                fenjiEntity.setCount(dataTempObj.getString("count"));
                            }
                        }

                        if(dataTempObj.has("page")){
                            if(!dataTempObj.isNull("page")){
                                fenjiEntity.setPage(dataTempObj.getString("page"));
                            }
                        }
                        if(dataTempObj.has("size")){
                            if(!dataTempObj.isNull("size")){
                                fenjiEntity.setSize(dataTempObj.getString("size"));
                            }
                        }
                        // commentCount is stored as the string read here, separate from count.
                        if(dataTempObj.has("commentCount")){
                            if(!dataTempObj.isNull("commentCount")){
                                fenjiEntity.setCommentCount(dataTempObj.getString("commentCount"));
                            }
                        }

                        if (dataTempObj.has("list")) {
                            if(!dataTempObj.isNull("list")) {
                                // getJSONArray throws JSONException when "list" is not an array;
                                // the counts already set stay on the entity.
                                JSONArray list = dataTempObj.getJSONArray("list");
                                Ku6Log.d("lhc","list.length()==================="+list.length());
                                // One FenjiInfo per element in array order; an empty array adds
                                // none.
                                for (int i = 0; i < list.length(); i++) {
                                    Ku6Log.d("lhc","list.length()==================="+list.length());
                                    // FenjiInfo is created without an outer instance, so it is a
                                    // static nested class of FenjiEntity.
                                    FenjiEntity.FenjiInfo fenjiInfo = new FenjiEntity.FenjiInfo();
                                    // A non-object element makes this cast throw
                                    // ClassCastException, which the JSONException handler does not
                                    // catch.
                                    JSONObject listObj = (JSONObject) list.get(i);

                                    // id is the only value taken from the element itself; all
                                    // others come from its "video" object.
                                    if(listObj.has("id")){
                                        if(!listObj.isNull("id")){
                                            fenjiInfo.setId(listObj.getString("id"));
                                        }
                                    }
                                    // When "video" is absent or JSON null, the info keeps only its
                                    // id but is still added below. When it is not an object,
                                    // getJSONObject throws and the loop ends without adding this
                                    // info.
                                    if(listObj.has("video")){
                                        if(!listObj.isNull("video")){
                                            // Reads only from this nested object; a key placed on
                                            // the element itself beside id is not looked at.
                                            JSONObject infoObject = listObj.getJSONObject("video");
                                            // Every video key is optional and copied only when
                                            // present and not JSON null, so a video object may
                                            // fill any subset of the fields.
                                            if(infoObject.has("activity")){
                                                if(!infoObject.isNull("activity")){
                                                    fenjiInfo.setActivity(infoObject.getString("activity"));
                                                }
                                            }
                                            if(infoObject.has("bigPicPathStatus")){
                                                if(!infoObject.isNull("bigPicPathStatus")){
                                                    fenjiInfo.setBigPicPathStatus(infoObject.getString("bigPicPathStatus"));
                                                }
                                            }
                                            if(infoObject.has("categoryId")){
                                                if(!infoObject.isNull("categoryId")){
                                                    fenjiInfo.setCategoryId(infoObject.getString("categoryId"));
                                                }
                                            }
                                            if(infoObject.has("cusCoverUrl")){
                                                if(!infoObject.isNull("cusCoverUrl")){
                                                    fenjiInfo.setCusCoverUrl(infoObject.getString("cusCoverUrl"));
                                                }
                                            }
                                            if(infoObject.has("desc")){
                                                if(!infoObject.isNull("desc")){
                                                    fenjiInfo.setDesc(infoObject.getString("desc"));
                                                }
                                            }
                                            if(infoObject.has("isShowAd")){
                                                if(!infoObject.isNull("isShowAd")){
                                                    // isShowAd is kept as its string form; nothing here
                                                    // interprets it.
                                                    fenjiInfo.setIsShowAd(infoObject.getString("isShowAd"));
                                                }
                                            }
                                            if(infoObject.has("lastModified")){
                                                if(!infoObject.isNull("lastModified")){
                                                    fenjiInfo.setLastModified(infoObject.getString("lastModified"));
                                                }
                                            }
                                            if(infoObject.has("mediaSrc")){
                                                if(!infoObject.isNull("mediaSrc")){
                                                    fenjiInfo.setMediaSrc(infoObject.getString("mediaSrc"));
                                                }
                                            }
                                            // picPath, cusCoverUrl and bigPicPathStatus are read
                                            // independently; nothing here ties one to another.
                                            if(infoObject.has("picPath")){
                                                if(!infoObject.isNull("picPath")){
                                                    fenjiInfo.setPicPath(infoObject.getString("picPath"));
                                                }
                                            }
                                            if(infoObject.has("srcType")){
                                                if(!infoObject.isNull("srcType")){
                                                    fenjiInfo.setSrcType(infoObject.getString("srcType"));
                                                }
                                            }
                                            // This status belongs to the info object and is
                                            // separate from meta's err and msg on the entity.
                                            if(infoObject.has("status")){
                                                if(!infoObject.isNull("status")){
                                                    fenjiInfo.setStatus(infoObject.getString("status"));
                                                }
                                            }
                                            if(infoObject.has("tag")){
                                                if(!infoObject.isNull("tag")){
                                                    fenjiInfo.setTag(infoObject.getString("tag"));
                                                }
                                            }
                                            if(infoObject.has("title")){
                                                if(!infoObject.isNull("title")){
                                                    fenjiInfo.setTitle(infoObject.getString("title"));
                                                }
                                            }
                                            if(infoObject.has("uploadTime")){
                                                if(!infoObject.isNull("uploadTime")){
                                                    fenjiInfo.setUploadTime(infoObject.getString("uploadTime"));
                                                }
                                            }
                                            if(infoObject.has("uploadWay")){
                                                if(!infoObject.isNull("uploadWay")){
                                                    fenjiInfo.setUploadWay(infoObject.getString("uploadWay"));
                                                }
                                            }
                                            if(infoObject.has("userCategoryId")){
                                                if(!infoObject.isNull("userCategoryId")){
                                                    fenjiInfo.setUserCategoryId(infoObject.getString("userCategoryId"));
                                                }
                                            }
                                            if(infoObject.has("userId")){
                                                if(!infoObject.isNull("userId")){
                                                    fenjiInfo.setUserId(infoObject.getString("userId"));
                                                }
                                            }
                                            // vid and commvid are each copied when present;
                                            // neither is derived from the other or from id.
                                            if(infoObject.has("vid")){
                                                if(!infoObject.isNull("vid")){
                                                    fenjiInfo.setVid(infoObject.getString("vid"));
                                                }
                                            }
                                            if(infoObject.has("videoSize")){
                                                if(!infoObject.isNull("videoSize")){
                                                    fenjiInfo.setVideoSize(infoObject.getString("videoSize"));
                                                }
                                            }
                                            // videoSize and videoTime reach the info as strings;
                                            // no number is parsed here.
                                            if(infoObject.has("videoTime")){
                                                if(!infoObject.isNull("videoTime")){
                                                    fenjiInfo.setVideoTime(infoObject.getString("videoTime"));
                                                }
                                            }
                                            if(infoObject.has("videoType")){
                                                if(!infoObject.isNull("videoType")){
                                                    fenjiInfo.setVideoType(infoObject.getString("videoType"));
                                                }
                                            }
                                            if(infoObject.has("vouch")){
                                                if(!infoObject.isNull("vouch")){
                                                    fenjiInfo.setVouch(infoObject.getString("vouch"));
                                                }
                                            }
                                            // authorName and authorUrl come from the video object
                                            // like the rest, not from the element.
                                            if(infoObject.has("authorName")){
                                                if(!infoObject.isNull("authorName")){
                                                    fenjiInfo.setAuthorName(infoObject.getString("authorName"));
                                                }
                                            }
                                            if(infoObject.has("authorUrl")){
                                                if(!infoObject.isNull("authorUrl")){
                                                    fenjiInfo.setAuthorUrl(infoObject.getString("authorUrl"));
                                                }
                                            }
                                            if(infoObject.has("commvid")){
                                                if(!infoObject.isNull("commvid")){
                                                    fenjiInfo.setCommvid(infoObject.getString("commvid"));
                                                }
                                            }
                                            // hd is the last video key; a throw from any earlier
                                            // read in this object skips it and every later
                                            // element.
                                            if(infoObject.has("hd")){
                                                if(!infoObject.isNull("hd")){
                                                    fenjiInfo.setHd(infoObject.getString("hd"));
                                                }
                                            }
                                        }
                                    }
                                    // Added after the element's reads finish, so an element whose
                                    // read throws is never added, while earlier ones remain.
                                    fenjiEntity.getData().add(fenjiInfo);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // After a caught JSONException, execution continues to the log line below and the
                // partly filled entity is returned.
                e.printStackTrace();
            }

            // Runs on both the normal and the caught path, logging how many infos the entity holds
            // in total across all calls.
            Ku6Log.d("lhc","fenjiEntity.=============="+fenjiEntity.getData().size());

        }
        // Same object on every call, so callers holding an earlier result see later calls'
        // changes.
        return fenjiEntity;
    }
}
