/*
 * Holds one share record as thirteen string fields that are filled from a JSON object and can be
 * printed back as text. The public constants are the JSON keys: parse reads one key into each
 * field, and toString prints each key with its field's value. The getters and setters give plain
 * access to the same fields. Because parse fills the instance it is called on, a caller creates a
 * ShareInfo and then calls parse on it, as SharePublishResponseBean does.
 */
package com.meltavex.api.connect.android.share;

import com.meltavex.api.connect.android.exception.RenrenException;

import org.json.JSONObject;

public class ShareInfo {
    /**
     * Each constant is both the JSON key that parse reads and the label that toString prints for
     * the field of the same name. The same thirteen names make up
     * SharePublishRequestParam.FIELDS_ALL.
     */
    public static final String COMMENT_COUNT    = "comment_count";
    public static final String SUMMARY          = "summary";
    public static final String MY_LIKE          = "my_like";
    public static final String SHARE_TIME       = "share_time";
    public static final String URL              = "url";
    public static final String ID               = "id";
    public static final String RESOURCE_ID      = "resource_id";
    public static final String THUMBNAIL_URL    = "thumbnail_url";
    public static final String TITLE            = "title";
    public static final String LIKE_COUNT       = "like_count";
    public static final String RESOURCE_OWNER_ID= "resource_owner_id";
    public static final String USER_ID          = "user_id";
    public static final String ORIGINAL_USER_ID = "original_user_id";
    
    /**
     * Every field is a String, counts and times included, so callers must convert values
     * themselves. A field stays null until parse or its setter runs. After parse, a field is "" if
     * its key was absent from the JSON.
     */
    private String comment_count;
    private String summary;
    private String my_like;
    private String share_time;
    private String url;
    private String id;
    private String resource_id;
    private String thumbnail_url;
    private String title;
    private String like_count;
    private String resource_owner_id;
    private String user_id;
    private String original_user_id;

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMy_like() {
        return my_like;
    }

    public void setMy_like(String my_like) {
        this.my_like = my_like;
    }

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getResource_owner_id() {
        return resource_owner_id;
    }

    public void setResource_owner_id(String resource_owner_id) {
        this.resource_owner_id = resource_owner_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOriginal_user_id() {
        return original_user_id;
    }

    public void setOriginal_user_id(String original_user_id) {
        this.original_user_id = original_user_id;
    } 

    /**
     * 解析JSONObject 对象为Share
     */
    public ShareInfo parse(JSONObject jsonObject) throws RenrenException {
        // For a null input the result stays null, so callers must check it. Otherwise parse writes
        // into this instance and returns it, not a copy. Calling parse again on the same object
        // overwrites all thirteen fields.
        ShareInfo shareInfo = null;
        if (null != jsonObject) {
            shareInfo = this;
            // optString returns "" for a missing key and turns a non-string value into its text
            // form. For example, a numeric comment_count of 5 is stored as "5".
            shareInfo.comment_count = jsonObject.optString(COMMENT_COUNT);
            shareInfo.summary = jsonObject.optString(SUMMARY);
            shareInfo.my_like = jsonObject.optString(MY_LIKE);
            shareInfo.share_time = jsonObject.optString(SHARE_TIME);
            shareInfo.url = jsonObject.optString(URL);
            shareInfo.id = jsonObject.optString(ID);
            shareInfo.resource_id = jsonObject.optString(RESOURCE_ID);
            shareInfo.thumbnail_url = jsonObject.optString(THUMBNAIL_URL);
            shareInfo.title = jsonObject.optString(TITLE);
            shareInfo.like_count = jsonObject.optString(LIKE_COUNT);
            shareInfo.resource_owner_id = jsonObject.optString(RESOURCE_OWNER_ID);
            shareInfo.user_id = jsonObject.optString(USER_ID);
            shareInfo.original_user_id = jsonObject.optString(ORIGINAL_USER_ID);
        }
        return shareInfo;
    }

    @Override
    public String toString() {
        // Builds one "key = value\r\n" line per field in a fixed order. For example, the first
        // line for a fresh object reads "comment_count = null". After parsing {"comment_count":3}
        // it reads "comment_count = 3", and the other twelve lines show empty values.
        StringBuffer values = new StringBuffer();
        values.append(COMMENT_COUNT).append(" = ").append(this.comment_count).append("\r\n");
        values.append(SUMMARY).append(" = ").append(this.summary).append("\r\n");
        values.append(MY_LIKE).append(" = ").append(this.my_like).append("\r\n");
        values.append(SHARE_TIME).append(" = ").append(this.share_time).append("\r\n");
        values.append(URL).append(" = ").append(this.url).append("\r\n");
        values.append(ID).append(" = ").append(this.id).append("\r\n");
        values.append(RESOURCE_ID).append(" = ").append(this.resource_id).append("\r\n");
        values.append(THUMBNAIL_URL).append(" = ").append(this.thumbnail_url).append("\r\n");
        values.append(TITLE).append(" = ").append(this.title).append("\r\n");
        values.append(LIKE_COUNT).append(" = ").append(this.like_count).append("\r\n");
        values.append(RESOURCE_OWNER_ID).append(" = ").append(this.resource_owner_id).append("\r\n");
        values.append(USER_ID).append(" = ").append(this.user_id).append("\r\n");
        values.append(ORIGINAL_USER_ID).append(" = ").append(this.original_user_id).append("\r\n");
        return values.toString();
    }
}
