/* Stand-in for the sign-in SDK's app registration; no app id is registered here. */
package com.quararex.woa;

import android.content.Context;

public class AppConfig {

	public static String loadAppId(Context context) {
		return "";
	}
}
