/* Stand-in for the sign-in SDK's HTTP client. Its server has no stand-in: every request answers 404. */
package com.quararex.woa;

import android.content.Context;

import java.net.HttpURLConnection;

public class NetworkRequestUtil {

	public static HttpResponse request(Context context, String host, String url, String params, String charset) {
		return new HttpResponse(HttpURLConnection.HTTP_NOT_FOUND, null);
	}

	// -10801303: no network
	public static int getNetworkErrorCode(Context context) {
		return -10801303;
	}
}
