/* Stand-in for the Tencent Weibo SDK's answer to a request. */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private boolean expires;

	public ModelResult(boolean expires) {
		this.expires = expires;
	}

	public boolean isExpires() {
		return expires;
	}
}
