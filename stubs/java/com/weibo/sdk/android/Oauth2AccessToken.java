/* Stand-in for the Sina Weibo SDK's access token; signIn grants one without any UI. */
package com.weibo.sdk.android;

import java.util.UUID;

public class Oauth2AccessToken {
	private String token;

	private Oauth2AccessToken(String token) {
		this.token = token;
	}

	public static Oauth2AccessToken signIn() {
		return new Oauth2AccessToken("sina_" + UUID.randomUUID());
	}
}
