/*
 * Stand-in for the Tencent Weibo SDK's API. Posting checks the token, the text and the picture
 * file and answers the callback at once: an expired ModelResult for a token signIn did not grant,
 * null (no answer) for a missing text or picture, else a ModelResult that is not expired.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.File;

public class WeiboAPI {
	private AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	// The caller leaves the four options and the result class null
	public void reAddWeibo(Context context, String content, String picPath, String opt1, String opt2, String opt3,
			String opt4, HttpCallback callback, Class<?> resultClass, int format) {
		if (!account.isGranted()) {
			callback.onResult(new ModelResult(true));
		} else if (content == null || content.length() == 0 || picPath == null || !new File(picPath).isFile()) {
			callback.onResult(null);
		} else {
			callback.onResult(new ModelResult(false));
		}
	}
}
