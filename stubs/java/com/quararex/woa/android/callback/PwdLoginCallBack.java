/* Stand-in for the sign-in SDK's password login callback. */
package com.quararex.woa.android.callback;

public interface PwdLoginCallBack {
	void callBack(int resultCode, String desc, String sessionId);

	void eCardCallBack(int resultCode, String desc, String guid, String[] eCardNames);

	void eKeyCallBack(int resultCode, String desc, String guid, String eKey);

	void verifyCodeCallBack(int resultCode, String desc, String guid, String url);
}
