/* Stand-in for the sign-in SDK's callback of the given-number phone route. */
package com.quararex.woa.android.callback;

public interface CustomMobileLoginCallBack {
	void callBack(int resultCode, String desc, String uuid, String sessionId);
}
