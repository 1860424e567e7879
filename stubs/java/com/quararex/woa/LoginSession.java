/* Stand-in for the sign-in SDK's timing of one server call. */
package com.quararex.woa;

public class LoginSession {
	private long startTime;
	private long endTime;

	public static LoginSession create() {
		return new LoginSession();
	}

	public LoginSession start() {
		startTime = System.currentTimeMillis();
		return this;
	}

	public void finish() {
		endTime = System.currentTimeMillis();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return endTime - startTime;
	}
}
