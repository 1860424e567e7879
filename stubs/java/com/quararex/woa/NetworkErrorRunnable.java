/* Stand-in for the sign-in SDK's report, on the main thread, that the phone route found no network. */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

public class NetworkErrorRunnable implements Runnable {
	private MobileLoginTask task;

	public NetworkErrorRunnable(MobileLoginTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.callback.callBack(-10801019, OpenAPI.getStatusText(-10801019), task.mobile, null);
	}
}
