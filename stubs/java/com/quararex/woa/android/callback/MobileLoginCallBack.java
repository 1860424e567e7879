/* Stand-in for the sign-in SDK's phone login callback. */
package com.quararex.woa.android.callback;

public interface MobileLoginCallBack {
	void callBack(int resultCode, String desc, String sessionId);
}
