/* Stand-in for the sign-in SDK's loader of its service number; its server has no stand-in, so nothing is loaded. */
package com.quararex.woa;

import android.content.Context;

public class SsnLoader {

	public static void load(Context context) {
	}
}
