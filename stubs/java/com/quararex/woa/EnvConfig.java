/* Stand-in for the sign-in SDK's environment setting. */
package com.quararex.woa;

public class EnvConfig {
	public static final String testEnv = "test";
	public static String currentEnv = "product";
}
