/* Stand-in for the sign-in SDK's answer to a password sign-in. */
package com.quararex.woa;

public class LoginResult {
	public int statusCode;
	// Server message; null when there is none
	public String message;
	public String account;
	public String token;
	public String loginInfo;
	public String[] eCardInfo;
	public String dynamicKeyUrl;
	public String eKeyUrl;
	public String verifyCodeInfo;

	public LoginResult(int statusCode) {
		this.statusCode = statusCode;
	}
}
