/* Stand-in for the sign-in SDK's plain result callback. */
package com.quararex.woa.android.callback;

public interface CallBack {
	void callBack(int resultCode, String desc);
}
