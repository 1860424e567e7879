/* Stand-in for the Renren SDK's API error. */
package com.meltavex.api.connect.android.exception;

public class RenrenError extends Exception {

	public RenrenError(String message) {
		super(message);
	}
}
