/* Stand-in for the sign-in SDK's statistics record: one timed step of a sign-in. */
package com.quararex.woa;

import android.content.Context;

public class StatRecord {
	private int companyId;
	private String type;
	private long startTime;
	private int statusCode;
	private long duration;
	// What the step adds: count, message, account, token...
	private Object[] values;

	public StatRecord(Context context, int companyId, String type, long startTime, int statusCode, long duration,
			Object... values) {
		this.companyId = companyId;
		this.type = type;
		this.startTime = startTime;
		this.statusCode = statusCode;
		this.duration = duration;
		this.values = values;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
