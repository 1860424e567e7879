/*
 * Builds one CartoonEntity from a JSON response with two independent top-level parts. A "comic"
 * object's string values are copied onto the entity, and a "chapter_list" array becomes
 * CartoonChapterEntity objects appended to the entity's chapterList. Both parts are read in one
 * try block, comic first, so a JSONException in the comic part means the chapter list is never
 * read. The entity lives in a field, so every call on the same handler fills and returns that same
 * object. Null or empty input returns null without touching it.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.entity.CartoonEntity;
import com.ku6.xmsy.tools.Ku6Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonHandler {
    /**
     * Reused across calls: a key missing from a later response leaves the value set by an earlier
     * call in place, and chapters keep accumulating in chapterList.
     */
    private CartoonEntity cartoonEntity = new CartoonEntity();

    public CartoonEntity getEntity(String json) {
        // String concatenation turns a null input into the text "str:null" in this log call, which
        // runs before the null check.
        Ku6Log.i("zsn","str:"+json);
        //逻辑判读
        if (json == null || json.equals("")) {
            // Only null and the empty string return null here; other text that fails to parse is
            // caught below and the entity is returned.
            return null;
        } else {
            Ku6Log.i("zsn","CartoonEntity");
            JSONObject dataObject = null;
            try {
                //创建json对象
                dataObject = new JSONObject(json);
                // A missing or JSON-null "comic" skips the whole metadata block but still lets
                // chapter_list be parsed.
                if(dataObject.has("comic")){
                    if(!dataObject.isNull("comic")){
                    	Ku6Log.i("zsn","CartoonEntity1");
                        // Throws JSONException if "comic" is not an object; the catch then ends
                        // parsing, leaving chapters unread.
                        JSONObject comicObj = dataObject.getJSONObject("comic");
                        if(comicObj.has("comic_id")){
                            if(!comicObj.isNull("comic_id")){
                                // Each key below follows the same rule: the setter runs only when
                                // the key is present and not JSON null, so absent keys leave the
                                // entity's field as it was.
                                cartoonEntity.setComic_id(comicObj.getString("comic_id"));
                                Ku6Log.i("zsn",cartoonEntity.getComic_id());
                            }
                        }
                        if(comicObj.has("name")){
                            if(!comicObj.isNull("name")){
                                cartoonEntity.setName(comicObj.getString("name"));
                            }
                        }
                        if(comicObj.has("group_ids")){
                            if(!comicObj.isNull("group_ids")){
                                // group_ids is stored as the single string getString returns; no
                                // splitting into separate ids happens here, and the same holds for
                                // theme_ids.
                                cartoonEntity.setGroup_ids(comicObj.getString("group_ids"));
                            }
                        }
                        if(comicObj.has("user_id")){
                            if(!comicObj.isNull("user_id")){
                                cartoonEntity.setUser_id(comicObj.getString("user_id"));
                            }
                        }
                        if(comicObj.has("author_name")){
                            if(!comicObj.isNull("author_name")){
                                cartoonEntity.setAuthor_name(comicObj.getString("author_name"));
                            }
                        }
                        if(comicObj.has("cover")){
                            if(!comicObj.isNull("cover")){
                                cartoonEntity.setCover(comicObj.getString("cover"));
                            }
                        }
                        if(comicObj.has("theme_ids")){
                            if(!comicObj.isNull("theme_ids")){
                                cartoonEntity.setTheme_ids(comicObj.getString("theme_ids"));
                            }
                        }
                        if(comicObj.has("cate_id")){
                            if(!comicObj.isNull("cate_id")){
                                cartoonEntity.setCate_id(comicObj.getString("cate_id"));
                            }
                        }
                        if(comicObj.has("read_order")){
                            if(!comicObj.isNull("read_order")){
                                cartoonEntity.setRead_order(comicObj.getString("read_order"));
                            }
                        }
                        if(comicObj.has("series_status")){
                            if(!comicObj.isNull("series_status")){
                                cartoonEntity.setSeries_status(comicObj.getString("series_status"));
                            }
                        }
                        if(comicObj.has("last_update_time")){
                            if(!comicObj.isNull("last_update_time")){
                                cartoonEntity.setLast_update_time(comicObj.getString("last_update_time"));
                            }
                        }
                        if(comicObj.has("description")){
                            if(!comicObj.isNull("description")){
                                cartoonEntity.setDescription(comicObj.getString("description"));
                            }
                        }
                        if(comicObj.has("first_letter")){
                            if(!comicObj.isNull("first_letter")){
                                cartoonEntity.setFirst_letter(comicObj.getString("first_letter"));
                            }
                        }
                        // last_update_chapter_name and last_update_chapter_id are copied
                        // independently, so a response may fill one without the other.
                        if(comicObj.has("last_update_chapter_name")){
                            if(!comicObj.isNull("last_update_chapter_name")){
                                cartoonEntity.setLast_update_chapter_name(comicObj.getString("last_update_chapter_name"));
                            }
                        }
                        if(comicObj.has("last_update_chapter_id")){
                            if(!comicObj.isNull("last_update_chapter_id")){
                                cartoonEntity.setLast_update_chapter_id(comicObj.getString("last_update_chapter_id"));
                            }
                        }
                        if(comicObj.has("is_vip")){
                            if(!comicObj.isNull("is_vip")){
                                // is_vip is kept as the string read here; nothing in this method
                                // turns it into a boolean.
                                cartoonEntity.setIs_vip(comicObj.getString("is_vip"));
                            }
                        }
                        if(comicObj.has("click_total")){
                            if(!comicObj.isNull("click_total")){
                                cartoonEntity.setClick_total(comicObj.getString("click_total"));
                            }
                        }
                        if(comicObj.has("total_tucao")){
                            if(!comicObj.isNull("total_tucao")){
                                cartoonEntity.setTotal_tucao(comicObj.getString("total_tucao"));
                            }
                        }
                        if(comicObj.has("total_ticket")){
                            if(!comicObj.isNull("total_ticket")){
                                cartoonEntity.setTotal_ticket(comicObj.getString("total_ticket"));
                            }
                        }
                        if(comicObj.has("comment_total")){
                            if(!comicObj.isNull("comment_total")){
                                cartoonEntity.setComment_total(comicObj.getString("comment_total"));
                            }
                        }
                        // The last comic key; a JSONException from any earlier read skips this and
                        // every remaining key as well as the chapter list.
                        if(comicObj.has("ori")){
                            if(!comicObj.isNull("ori")){
                                cartoonEntity.setOri(comicObj.getString("ori"));
                            }
                        }
                    }
                }

                // Read after the comic block and regardless of whether it existed; an empty array
                // leaves chapterList as it was.
                if(dataObject.has("chapter_list")){
                    if(!dataObject.isNull("chapter_list")){
                        JSONArray chapterArray= dataObject.getJSONArray("chapter_list");
                        if(chapterArray != null && chapterArray.length() > 0){
                            for(int i = 0; i < chapterArray.length(); i ++){
                                // Created with cartoonEntity.new, so each chapter object is an
                                // inner instance bound to the entity this handler returns.
                                CartoonEntity. CartoonChapterEntity chapterEntity = cartoonEntity.new CartoonChapterEntity();
                                // A non-object element makes this cast throw ClassCastException,
                                // which escapes the JSONException handler.
                                JSONObject arrayObj = (JSONObject)chapterArray.get(i);
                                if(arrayObj.has("name")){
                                    if(!arrayObj.isNull("name")){
                                        // Chapter keys follow the same present-and-not-null rule
                                        // as the comic keys.
                                        chapterEntity.setName(arrayObj.getString("name"));
                                        Ku6Log.i("zsn",chapterEntity.getName());
                                    }
                                }
                                if(arrayObj.has("image_total")){
                                    if(!arrayObj.isNull("image_total")){
                                        // image_total, like size below, is stored as the string
                                        // getString returns, with no conversion here.
                                        chapterEntity.setImage_total(arrayObj.getString("image_total"));
                                    }
                                }
                                if(arrayObj.has("chapter_id")){
                                    if(!arrayObj.isNull("chapter_id")){
                                        chapterEntity.setChapter_id(arrayObj.getString("chapter_id"));
                                    }
                                }
                                if(arrayObj.has("size")){
                                    if(!arrayObj.isNull("size")){
                                        chapterEntity.setSize(arrayObj.getString("size"));
                                    }
                                }
                                if(arrayObj.has("pass_time")){
                                    if(!arrayObj.isNull("pass_time")){
                                        chapterEntity.setPass_time(arrayObj.getString("pass_time"));
                                    }
                                }
                                if(arrayObj.has("release_time")){
                                    if(!arrayObj.isNull("release_time")){
                                        chapterEntity.setRelease_time(arrayObj.getString("release_time"));
                                    }
                                }
                                if(arrayObj.has("type")){
                                    if(!arrayObj.isNull("type")){
                                        chapterEntity.setType(arrayObj.getString("type"));
                                    }
                                }
                                // Appended straight to the entity's chapterList field after all
                                // chapter keys are read, in the array's order; an element whose
                                // read throws is not appended.
                                cartoonEntity.chapterList.add(chapterEntity);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns the same object on every call, including after a caught JSONException, when it
        // holds whatever was set before the failure.
        return cartoonEntity;
    }
}
