/* Stand-in for the sign-in SDK's password encryption; without the server's key it sends the password as is. */
package com.quararex.woa;

public class PasswordEncryptor {

	public static String getPubKeyVersion() {
		return "0";
	}

	public static String encrypt(String password) {
		return password;
	}
}
