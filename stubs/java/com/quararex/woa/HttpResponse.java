/* Stand-in for the sign-in SDK's HTTP answer. */
package com.quararex.woa;

import java.net.HttpURLConnection;

public class HttpResponse {
	private int statusCode;
	private String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public boolean isSuccess() {
		return statusCode == HttpURLConnection.HTTP_OK;
	}

	public String getBody() {
		return body;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
