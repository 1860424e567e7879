/* Stand-in for the sign-in SDK's SIM check. */
package com.quararex.woa;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtil {

	public static boolean isSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
