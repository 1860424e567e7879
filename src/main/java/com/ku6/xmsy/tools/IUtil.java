package com.ku6.xmsy.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Network and string helpers shared by the screens.
 */
public class IUtil {

	// 是否有可用网络
	public static boolean checkNetWork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// getActiveNetworkInfo gives null when there is no network, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 无网络时提示设置网络; with exit set, cancelling closes the calling activity.
	 */
	public static void setNetWork(final Context context, final boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络提示");
		builder.setMessage("网络不可用，是否设置网络？");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// Needed when context is not an Activity, as starting an activity from another
				// context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (exit && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		builder.show();
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	// 本机在 Wi-Fi 上的 IP 地址，如 192.168.1.2
	public static String getIpAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static boolean isWifiConnect(Context context) {
		// && short-circuits, so getType is reached only after a connected network was found.
		return checkNetWork(context) && getActiveNetwork(context).getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	private static WifiInfo getWifiInfo(Context context) {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
	}
}
