/*
 * Stand-in for the sign-in service that the SDK calls over the network. It accepts any non-empty
 * account and password; the session id it gives is "ssn_" + account, or "ssn_" + number on the
 * phone routes. Which user a session id is, is the app server's business.
 */
package com.quararex.woa;

import android.content.Context;

public class LoginService {
	private static final String SESSION_PREFIX = "ssn_";

	// Status 0 carries the session id as message
	public static StatusInfo loginWithAccount(Context context, String account, String password) {
		if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password))
			return new StatusInfo(-10801002);
		return new StatusInfo(0, SESSION_PREFIX + account);
	}

	// The token of a password sign-in is its session id
	public static StatusInfo verifyToken(Context context, String token) {
		if (StringUtils.isEmpty(token))
			return new StatusInfo(-10801002);
		return new StatusInfo(0, token);
	}

	// Sends the SMS code: -10801101 without a number, else -10801102 (give the SMS code)
	public static StatusInfo prepareMobileLogin(Context context, String mobile, String account, boolean callbackEnabled) {
		return new StatusInfo(StringUtils.isEmpty(mobile) ? -10801101 : -10801102);
	}

	// -10801101 without a number, -10801102 without an SMS code, else 0 with the session id
	public static StatusInfo mobileLogin(Context context, String mobile, String account, String code,
			boolean callbackEnabled) {
		if (StringUtils.isEmpty(mobile))
			return new StatusInfo(-10801101);
		if (StringUtils.isEmpty(code))
			return new StatusInfo(-10801102);
		return new StatusInfo(0, SESSION_PREFIX + mobile);
	}
}
