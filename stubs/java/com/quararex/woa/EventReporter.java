/* Stand-in for the sign-in SDK's event reporter: writes each event and its values to the log. */
package com.quararex.woa;

public class EventReporter {
	public static final String CATEGORY = "callback";
	public static final String EVENT = "pwdLogin";
	public static final String MOBILE_EVENT = "mobileLogin";
	public static final String CUSTOM_MOBILE_EVENT = "customMobileLogin";
	public static final String CODE = "resultCode";

	public static void report(String category, String event, boolean immediate, String[] keys, Object[] values) {
		StringBuilder line = new StringBuilder(category).append('/').append(event);
		for (int i = 0; i < keys.length; i++) {
			line.append(' ').append(keys[i]).append('=').append(values[i]);
		}
		LogUtil.info("EventReporter", line.toString());
	}
}
