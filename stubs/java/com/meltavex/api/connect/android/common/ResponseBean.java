/* Stand-in for the Renren SDK's response. */
package com.meltavex.api.connect.android.common;

public class ResponseBean {

	public ResponseBean(String response) {
	}
}
