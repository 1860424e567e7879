/* Stand-in for the sign-in SDK's "does this user name exist" callback. */
package com.quararex.woa.android.callback;

public interface UsernameExistsCallBack {
	void callBack(int resultCode, String desc, String username, boolean existing, String extra);
}
