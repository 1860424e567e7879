/* Stand-in for the sign-in SDK's statistics store: keeps the records in memory. */
package com.quararex.woa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RecordStore {
	private static final List<StatRecord> records = new ArrayList<StatRecord>();

	public static synchronized void save(Context context, StatRecord record) {
		records.add(record);
	}

	// There is no SDK statistics server here: the records stay in memory.
	public static void upload(Context context, Object listener) {
	}
}
