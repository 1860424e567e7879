/* Stand-in for the sign-in SDK's shared state: partner id, start of the current sign-in and its progress dialog. */
package com.quararex.woa;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

public class SdkState {
	public static int companyId;
	// Set by each OpenAPI route when it starts
	public static Date startTime = new Date();
	private static ProgressDialog progress;

	public static boolean hasNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showProgress(Context context, String message) {
		hideProgress();
		progress = ProgressDialog.show(context, null, message);
	}

	// Dialog.dismiss may be called from the task's worker thread: it posts to the dialog's thread.
	public static void hideProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	// The progress dialog is the only state kept between sign-ins.
	public static void reset() {
		hideProgress();
	}
}
