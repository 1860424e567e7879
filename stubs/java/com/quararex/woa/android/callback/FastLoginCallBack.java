/* Stand-in for the sign-in SDK's fast (this phone's number) login callback. */
package com.quararex.woa.android.callback;

public interface FastLoginCallBack {
	void callBack(int resultCode, String desc, String uuid, String sessionId);
}
