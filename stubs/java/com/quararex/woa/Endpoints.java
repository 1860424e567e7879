/* Stand-in for the sign-in SDK's server addresses; its server has no stand-in, so there are none. */
package com.quararex.woa;

public class Endpoints {
	public static String baseUrl = "";
	public static String[] hosts = { "" };
	public static int hostIndex;
}
