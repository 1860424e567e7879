/*
 * Asks the server for the latest version and leads the user through updating. requestVersion sends
 * the installed versionName through NetServerTask and hands the reply to updateVersion, which
 * picks a dialog by upgrade level and check mode. Its download button calls downLoadApk, which
 * checks external storage and the stored download flag before starting DownLoadApkTask, and opens
 * the installer when that finishes. The context is cast to Activity for isFinishing and finish, so
 * it must be one.
 */
package com.ku6.xmsy.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import com.ku6.xmsy.data.ConstValue;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;

import java.io.File;

public class VersionUpgrade {

	private Context context;
	/**
	 * With true, the default, NONE and NORMAL levels show nothing. With false, for a user-started
	 * check, an "up to date" dialog shows and NORMAL prompts too.
	 */
	private boolean isAutoCheck = true;

	public VersionUpgrade(Context context) {
		this.context = context;
	}

	/**
	 * 是否进行自动提示更新 true:是 false：否
	 */
	public boolean isAutoCheck() {
		return isAutoCheck;
	}

	public void setAutoCheck(boolean isAutoCheck) {
		this.isAutoCheck = isAutoCheck;
	}

	/**
	 * Throws before any request if the package lookup fails.
	 */
	public void requestVersion() throws PackageManager.NameNotFoundException {
		NetParams netParams = new NetParams();
		netParams
		.setActionId(NetConfig.UpdateVersionColumn.ACTIONID);
		netParams.setActionUrl("http://my.videosite.example/android/indexnew");
		// Writes into a map reached through the class, so each call overwrites the "version" entry
		// for every user of that map.
		NetConfig.UpdateVersionColumn.param.put("version", context
				.getPackageManager().getPackageInfo(context.getPackageName(),
						0).versionName);
		netParams.setParam(NetConfig.UpdateVersionColumn.param);
		NetServerTask netServer = new NetServerTask(context,
				new NetServerTask.NetDataCallBack() {
					public void callBack(int DataResultType, int id,
							Object data) {
						// Data is passed on whatever DataResultType is, and updateVersion casts it
						// to VersionEntity.
						updateVersion(data);
					}
				});
		netServer.execute(netParams);
	}

	public void updateVersion(Object data) {
		if (data == null) {
			return;
		} else {
			final VersionEntity versionEntity = (VersionEntity) data;
			if (versionEntity == null) {
				return;
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("更新提示");
			final int upgradeLevel = versionEntity.getUpgradeLevel();
			
			TextView upgradeLog = new TextView(context);
			upgradeLog.setEnabled(false);// 不可编辑
			upgradeLog.setTextColor(Color.WHITE);
			upgradeLog.setPadding(10, 10, 10, 10);

			// Decision table: NONE with a manual check gives the up-to-date dialog, NONE or NORMAL
			// with an automatic check gives nothing, and every other case gives the upgrade
			// dialog.
			if (upgradeLevel == VersionEntity.UPGRADELEVEL_NONE) {
				if (!isAutoCheck) {
					String localVersionName = null;
					try {
						localVersionName = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					upgradeLog.setText("已是最新版本：\n"
							+ ConstValue.getVersionName(localVersionName));
					alert.setView(upgradeLog);
					alert.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					// Skips the dialog when the Activity is finishing, since the dialog needs its
					// window.
					if (context != null && !((Activity) context).isFinishing()) {
						alert.show();
					}
				}
				return;
			}
			else if (upgradeLevel == VersionEntity.UPGRADELEVEL_NORMAL && isAutoCheck) {
				return;
			}

			upgradeLog.setText(versionEntity.getLog());
			// Linkify marks web URLs in the log, and LinkMovementMethod makes them clickable.
			Linkify.addLinks(upgradeLog, Linkify.WEB_URLS);
			upgradeLog.setMovementMethod(LinkMovementMethod.getInstance());
			alert.setView(upgradeLog);
			alert.setPositiveButton("下载安装",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							downLoadApk(versionEntity);
						}
					});
			alert.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// For a critical upgrade, declining closes the Activity instead of
							// just the dialog.
							if(upgradeLevel == VersionEntity.UPGRADELEVEL_CRITICAL)
								((Activity) context).finish();
							else
								dialog.dismiss();
						}
					});
			// Covers back-key and outside-touch cancels, so those also close the Activity for a
			// critical upgrade.
			if(upgradeLevel == VersionEntity.UPGRADELEVEL_CRITICAL)
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
					@Override
					public void onCancel(DialogInterface dialog) {
						((Activity) context).finish();
					}
	
				});
			if (context != null && !((Activity) context).isFinishing()) {
				alert.show();
			}
		}
	}

	public void downLoadApk(final VersionEntity versionEntity) {
		// The APK is written under the external storage folder, so that storage must be mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			noSDcardAlert();
		} else {
			// A true flag means a download was started and not yet cleared, so a repeat tap only
			// toasts.
			if (UpgradePreference.getDownloadState(context)) {
				Toast.makeText(context, "已经加入队列等待下载", Toast.LENGTH_LONG).show();
			} else {
				// Set before execute, so a second tap before completion is turned away.
				UpgradePreference.saveDownloadState(context, true);
				// Same derivation as in DownLoadApkTask, so this names the file that task writes.
				final String generateFileName = versionEntity.getDownloadurl().substring(
						versionEntity.getDownloadurl().lastIndexOf(File.separator) + 1);
				DownLoadApkTask downLoadTask = new DownLoadApkTask(context,
							versionEntity, new DownLoadApkTask.CallBack() {
					@Override
					public void callback() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(DownLoadApkTask.KU6DIR
								+ generateFileName)),
								"application/vnd.android.package-archive");
						// Runs only after a successful download and opens the installer at once.
						// The completion notice offers the same intent.
						context.startActivity(intent);
					}
				});
				downLoadTask.execute();
			}
		}
	}

	/**
	 * Only informs the user, and no download is started.
	 */
	public void noSDcardAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("更新提示");
		alert.setMessage("您的SD卡没有安装，请安装后重试，或者可以去星河主站直接下载并通过豌豆荚,91助手等工具安装");

		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
}
