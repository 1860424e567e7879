/*
 * Stores one boolean, whether an upgrade download is under way, under "downloadState" in the
 * private "upgradePreference" preferences. VersionUpgrade sets it before starting DownLoadApkTask,
 * which clears it, and a read with nothing stored gives false.
 */
package com.ku6.xmsy.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

public class UpgradePreference {
	
	/**
	 * 保存下载状态
	 * 
	 * @param downloading
	 *            是否正在下载
	 */
	public static boolean saveDownloadState(Context context,
			boolean downloading) {
		SharedPreferences settings = context.getSharedPreferences(
				"upgradePreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("downloadState", downloading);
		return editor.commit();
	}

	/**
	 * 获取download状态
	 */
	public static boolean getDownloadState(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"upgradePreference", Context.MODE_PRIVATE);
		return settings.getBoolean("downloadState", false);
	}
	

}
