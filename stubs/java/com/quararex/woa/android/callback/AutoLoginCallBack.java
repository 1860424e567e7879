/* Stand-in for the sign-in SDK's auto-login callback. */
package com.quararex.woa.android.callback;

public interface AutoLoginCallBack {
	void callBack(int resultCode, String desc, String sessionId);
}
