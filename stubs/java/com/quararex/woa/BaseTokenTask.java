/* Stand-in for the sign-in SDK's base task: an AsyncTask that keeps the token of a server answer. */
package com.quararex.woa;

import android.os.AsyncTask;

public abstract class BaseTokenTask extends AsyncTask {
	private String token;

	protected void setToken(String token) {
		this.token = token;
	}

	protected String getToken() {
		return token;
	}
}
