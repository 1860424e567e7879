/* Stand-in for the sign-in SDK's saved account. */
package com.quararex.woa;

public class Account {
	private String userId;
	private String password;

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
