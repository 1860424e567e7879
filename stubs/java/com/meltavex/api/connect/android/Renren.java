/* Stand-in for the Renren SDK's session; signIn grants an access token without any UI. */
package com.meltavex.api.connect.android;

import java.util.UUID;

public class Renren {
	private String accessToken;

	private Renren(String accessToken) {
		this.accessToken = accessToken;
	}

	public static Renren signIn() {
		return new Renren("renren_" + UUID.randomUUID());
	}
}
