/*
 * Holds one page of comments: query and paging fields kept as strings, plus a list of comment
 * entries, each with an author, a creation time and content. Every string field starts out holding
 * its own key name rather than a value, so a field that is never set reads back as that name. The
 * getters and setters only read and write the public fields, which callers can also use directly.
 */
package com.ku6.xmsy.entity;

import java.util.ArrayList;

public class PKCommentEntity {
    public String status = "status";
    public String time = "time";
    public String id = "id";
    public String topicid = "topicid";
    public String count = "count";
    public String PAGE = "page";
    public String vtype = "vtype";
    public String TYPE = "type";
    public String SIZE = "size";
    public String MODE = "mode";
    /**
     * Starts as an empty list; setData stores the given list object itself, so passing null makes
     * getData return null.
     */
    public ArrayList<PKCommentInfo> data = new ArrayList<PKCommentInfo>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPAGE() {
        return PAGE;
    }

    public void setPAGE(String page) {
        PAGE = page;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String type) {
        TYPE = type;
    }

    public String getSIZE() {
        return SIZE;
    }

    public void setSIZE(String size) {
        SIZE = size;
    }

    public String getMODE() {
        return MODE;
    }

    public void setMODE(String mode) {
        MODE = mode;
    }

    public ArrayList<PKCommentInfo> getData() {
        return data;
    }

    public void setData(ArrayList<PKCommentInfo> data) {
        this.data = data;
    }

    /**
     * Static nested class, so entries can be created without an outer instance; its three fields
     * are public, and its accessors do no more than read and write them.
     */
    public static class PKCommentInfo {
        public String commentAuthor;
        public String commentCtime;

        public String getCommentAuthor() {
            return commentAuthor;
        }

        public void setCommentAuthor(String commentAuthor) {
            this.commentAuthor = commentAuthor;
        }

        public String getCommentCtime() {
            return commentCtime;
        }

        public void setCommentCtime(String commentCtime) {
            this.commentCtime = commentCtime;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        /**
         * Declared after its accessors; where a field sits in the class has no effect on them.
         */
        public String commentContent;
    }
}
