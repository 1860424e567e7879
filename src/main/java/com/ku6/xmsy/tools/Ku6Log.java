package com.ku6.xmsy.tools;

import android.util.Log;

/**
 * The app's logging: debug and info lines go to the Android log under the given tag.
 */
public class Ku6Log {

	public static void d(String tag, String msg) {
		// String.valueOf logs a null msg as "null"; Log itself rejects a null message.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
