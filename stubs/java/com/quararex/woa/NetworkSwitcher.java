/*
 * Stand-in for the sign-in SDK's network switch, which moves a sign-in onto the carrier network
 * and back. There is one network here: prepare always succeeds and restore has nothing to undo.
 */
package com.quararex.woa;

public class NetworkSwitcher {

	public static boolean prepare() {
		return true;
	}

	public static void restore() {
	}
}
