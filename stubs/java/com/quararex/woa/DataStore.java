/* Stand-in for the sign-in SDK's local data: its database file, intercepting devices and service number. */
package com.quararex.woa;

import android.content.Context;

import java.util.List;

public class DataStore {
	private static List interceptDevices;

	public static String getDbPath(Context context) {
		return context.getDatabasePath("woa.db").getPath();
	}

	public static void initInterceptDevices(Context context) {
		interceptDevices = SmsInterceptDeviceUtil.getAllDevices(context);
	}

	// No key settings come with the stand-in
	public static void initKeySettings(Context context) {
	}

	// No service number is known here (SsnLoader has no server)
	public static String getCachedSsn(Context context) {
		return null;
	}

	public static String getSsn(Context context) {
		return null;
	}
}
