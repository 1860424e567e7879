/* Stand-in for the sign-in SDK's charset names. */
package com.quararex.woa;

public class Charsets {
	public static final String UTF8 = "UTF-8";
}
