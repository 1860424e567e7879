package com.quararex.woa;

import android.content.Context;
import android.telephony.gsm.SmsManager;

public class SmsSender {
	private static final String TAG = "SmsSendUtil";

	public static int sendSms(Context ctx, String receiver, String content) {
		LogUtil.info(TAG, "给[" + receiver + "]发送短信: " + content);

		if (!SimUtil.isSimReady(ctx)) {
			return -10801603;
		}

		// Up to two attempts; only a thrown exception triggers the retry, and 0 means the send was
		// handed off, not delivered.
		for (int i = 0; i < 2; i++) {
			try {
				// 发信
				SmsManager.getDefault().sendTextMessage(receiver, null, content, null, null);
				
				return 0;
			} catch (Exception e) {
				LogUtil.error(TAG, "send sms error", e);
			}
		}

		return -10801016;
	}

	public static int sendSmsAndWait(Context ctx, String receiver, String content) {
		int result = -1;

		LogUtil.info(TAG, "给[" + receiver + "]发送短信: " + content);

		if (!SimUtil.isSimReady(ctx)) {
			return -10801603;
		}

		SmsResultReceiver resultReceiver = new SmsResultReceiver(ctx);
		long startTime = 0;

		try {
			startTime = System.currentTimeMillis();

			resultReceiver.send(receiver, content);

			// Polls every 100 ms for up to about 5 s while the receiver still reports -1 for an
			// unknown result.
			while (System.currentTimeMillis() - startTime < 5000L // 没有超时
					&& result == -1) // 结果未知
			{
				Thread.sleep(100);
				result = resultReceiver.getResultCode();
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "send sms error", e);
			result = -10801016;
		}

		if (result == -1) {
			// 在超时时间内没有得到结果
			result = 100;
		}

		LogUtil.info(TAG, "resultCode = " + result);

		return result;
	}
}
