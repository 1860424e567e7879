/* Stand-in for the sign-in SDK's local user store; it holds no user. */
package com.quararex.woa;

import android.content.Context;

public class LocalStore {

	public static UserInfo getUserInfo(Context context) {
		return null;
	}
}
