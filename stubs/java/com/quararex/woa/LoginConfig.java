/* Stand-in for the sign-in SDK's login settings; no experience login is configured. */
package com.quararex.woa;

import android.content.Context;

public class LoginConfig {

	public static int getExpType(Context context) {
		return -1;
	}

	public static long getStrongLoginDelay(Context context) {
		return 0;
	}
}
