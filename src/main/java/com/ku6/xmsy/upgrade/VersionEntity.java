/*
 * Holds one server answer about the latest version: name, build, change log, download URL and an
 * upgrade level, plus level and download-kind constants. VersionUpgrade decides how to prompt from
 * the level. NONE shows "up to date" only on a manual check, NORMAL stays silent on automatic
 * checks, and cancelling a CRITICAL prompt finishes the Activity.
 */
package com.ku6.xmsy.upgrade;

public class VersionEntity {

	public static final int UPGRADELEVEL_NONE = -1;
	/** 可以不更新 */
	public static final int UPGRADELEVEL_NORMAL = 0;
	/** 主要升级 可以不更新 */
	public static final int UPGRADELEVEL_MAJOR = 1;
	/** 关键升级 强制升级，如果选择不更新， 则finish主activity(退出应用程序) */
	public static final int UPGRADELEVEL_CRITICAL = 2;

	/** 下载影音客户端 */
	public static final int DOWNLOAD_KU6VIDEO = 1;
	/** 下载频道V */
	public static final int DOWNLOAD_CHANNELV = 2;
	/** 下载微影视 */
	public static final int DOWNLOAD_MICROFILM = 3;

	/** 当前应用程序名称 */
	private String applictionLabel;
	/** 最新的版本日志 */
	private String log;
	/** 当前版本最新的bulid版本号 */
	private String versionBulid;
	/** 应用程序最新版本的名称 */
	private String versionName;
	/** 1:主要升级 2:关键升级 0:可以不升级 -1:无新版本 */
	private int upgradeLevel;

	/**
	 * Its last path segment becomes the local APK file name.
	 */
	private String downloadurl;

	public String getApplictionLabel() {
		return applictionLabel;
	}

	public void setApplictionLabel(String applictionLabel) {
		this.applictionLabel = applictionLabel;
	}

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
}
