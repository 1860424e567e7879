/* Stand-in for the Tencent Weibo SDK's account: holds an access token; signIn grants one without any UI. */
package com.tencent.weibo.sdk.android.model;

import java.util.UUID;

public class AccountModel {
	private static final String PREFIX = "qq_";
	private String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public static AccountModel signIn() {
		return new AccountModel(PREFIX + UUID.randomUUID());
	}

	// True for a token that signIn granted
	public boolean isGranted() {
		return accessToken != null && accessToken.startsWith(PREFIX);
	}

	@Override
	public String toString() {
		return accessToken;
	}
}
