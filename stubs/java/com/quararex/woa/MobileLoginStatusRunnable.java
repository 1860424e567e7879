/*
 * Stand-in for the sign-in SDK's status step of the phone route: on the main thread, hands the
 * status of the SMS step to the caller's callback, with the number as uuid.
 */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

public class MobileLoginStatusRunnable implements Runnable {
	private MobileLoginTask task;
	private int statusCode;

	public MobileLoginStatusRunnable(MobileLoginTask task, int statusCode) {
		this.task = task;
		this.statusCode = statusCode;
	}

	@Override
	public void run() {
		task.callback.callBack(statusCode, OpenAPI.getStatusText(statusCode), task.mobile, task.sessionId);
	}
}
