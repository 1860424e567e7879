package com.quararex.woa;

import android.content.Context;

public class LoginState {
	private static long strongTime = -1;
	private static boolean weekEnabled;
	private static boolean bypassFlag;
	private static boolean strictFlag;
	private static boolean strongLogin;
	private static String strongUuid;
	private static String strongPhone;

	public static int getExpType(Context ctx) {
		return LoginConfig.getExpType(ctx);
	}

	public static void enableWeekLogin() {
		weekEnabled = true;
	}

	public static void setStrictFlag(boolean flag) {
		strictFlag = flag;
	}

	public static void setStrongLogin(boolean flag, String uuid, String phone) {
		strongLogin = flag;

		if (flag) {
			strongUuid = uuid;
			strongPhone = phone;
			// Timestamp starts the delay measured in isStrongExpired; clearing the flag resets it
			// to -1 so expiry can only come from bypass.
			strongTime = System.currentTimeMillis();
			LogUtil.info("ExpLoginService", "doingStrong");
		} else {
			strongTime = -1;
		}
	}

	public static boolean isStrictFlag() {
		return strictFlag;
	}

	public static String[] getLoginInfo(Context ctx) {
		int expType = getExpType(ctx);
		if (expType == 1) {
			// Stored credentials are returned only once the delay has passed or bypass is on;
			// before that a strong login falls through to null.
			if (isStrongExpired(ctx) && strongUuid != null
					&& strongPhone != null) {
				LogUtil.info("ExpLoginService", "return Strong");
				return new String[] { strongUuid, strongPhone };
			}
		} else if (expType == 0 && isWeekLoginEnabled()) {
			LogUtil.info("ExpLoginService", "return Week");
			// Two nulls still mean success here, distinct from the null array returned when no
			// login mode applies.
			return new String[] { null, null };
		}

		LogUtil.info("ExpLoginService", "return null" + " expType=" + expType
				+ " strongUuid=" + strongUuid + " strongPhone" + strongPhone
				+ " isStrong(ctx)=" + isStrongExpired(ctx));

		return null;
	}

	public static UserInfo getLoginUser(Context ctx) {
		return LocalStore.getUserInfo(ctx);
	}

	public static boolean isStrongLogin() {
		return strongLogin;
	}

	public static void enableBypass() {
		bypassFlag = true;
	}

	// True when bypassed, or when the configured delay has passed since the strong login started
	private static boolean isStrongExpired(Context ctx) {
		return bypassFlag
				|| (strongTime > 0 && LoginConfig.getStrongLoginDelay(ctx) < System
						.currentTimeMillis()
						- strongTime);
	}

	private static boolean isWeekLoginEnabled() {
		return weekEnabled;
	}
}
