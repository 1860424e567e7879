/*
 * Holds one download request: the URL to fetch, the file name to save it under, an importance
 * string and an update type. The update type is meant to be one of the three constants; the
 * download task uses it to pick its notification titles and as the notification id.
 */
package com.ku6.xmsy.entity;

public class DownLoadEntity {
    public static final int DOWNLOAD_KU6VIDEO = 1;
    public static final int DOWNLOAD_CHANNELV = 2;
    public static final int DOWNLOAD_MICROFILM = 3;
    private int updateType;
    private String downloadFileName;
    private String downloadurl;
    private String importance;
    public String getImportance() {
        return importance;
    }
    public void setImportance(String importance) {
        this.importance = importance;
    }
    public int getUpdateType() {
        return updateType;
    }
    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
    public String getDownloadFileName() {
        return downloadFileName;
    }
    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }
    public String getDownloadurl() {
        return downloadurl;
    }
    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
}
