/*
 * Stand-in for the Sina Weibo status API wrapper. Posting checks the token, the text and the
 * picture file and answers the listener at once: onError for no token or no text,
 * onIOException for a missing picture, else onComplete.
 */
package com.ku6.smsy.weibo.sina;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class StatusesAPI {
	private Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void uploadPicText(String text, String picPath, String lat, String lon, RequestListener listener) {
		if (token == null) {
			listener.onError(new WeiboException("no access token"));
		} else if (text == null || text.length() == 0) {
			listener.onError(new WeiboException("empty text"));
		} else if (picPath == null || !new File(picPath).isFile()) {
			listener.onIOException(new FileNotFoundException(picPath));
		} else {
			listener.onComplete("{\"text\":" + JSONObject.quote(text) + "}");
		}
	}
}
