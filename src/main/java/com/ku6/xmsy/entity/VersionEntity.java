/*
 * Describes an available app version: build and name strings, a change log, a download URL and an
 * upgrade level. The level constants run from -1, no update needed, through 0 and 1 up to 2, a
 * required upgrade, so a higher value means a stronger need to upgrade.
 */
package com.ku6.xmsy.entity;

public class VersionEntity {
    public static final int UPGRADELEVEL_CRITICAL = 2;    //必须升级
    public static final int UPGRADELEVEL_MAJOR = 1;   //建议升级
    public static final int UPGRADELEVEL_NORMAL = 0;  //普通升级
    public static final int UPGRADELEVEL_NONE = -1;  //当前版本不需要更新
    private String versionBulid;
    private String versionName;
    /**
     * Compared against the UPGRADELEVEL constants; a fresh instance holds 0, which equals
     * UPGRADELEVEL_NORMAL, not UPGRADELEVEL_NONE.
     */
    private int upgradeLevel;
    private String log;
    public String getLog() {
        return log;
    }
    public void setLog(String log) {
        this.log = log;
    }
    public String getVersionBulid() {
        return versionBulid;
    }
    public void setVersionBulid(String versionBulid) {
        this.versionBulid = versionBulid;
    }
    public int getUpgradeLevel() {
        return upgradeLevel;
    }
    public void setUpgradeLevel(int upgradeLevel) {
        this.upgradeLevel = upgradeLevel;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getDownloadurl() {
        return downloadurl;
    }
    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
    private String downloadurl;
}
