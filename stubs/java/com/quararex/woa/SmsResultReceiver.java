/* Stand-in for the sign-in SDK's SMS sender that waits for the result: -1 until the message is handed off, then 0. */
package com.quararex.woa;

import android.content.Context;
import android.telephony.SmsManager;

public class SmsResultReceiver {
	private int resultCode = -1;

	public SmsResultReceiver(Context context) {
	}

	public void send(String receiver, String content) {
		SmsManager.getDefault().sendTextMessage(receiver, null, content, null, null);
		resultCode = 0;
	}

	public int getResultCode() {
		return resultCode;
	}
}
