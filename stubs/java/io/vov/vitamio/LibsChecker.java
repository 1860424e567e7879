/* Stand-in for the video player library's check of its decoder libraries; the stand-in needs none. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/**
	 * Always true here; the library gives false until its native libraries are set up.
	 */
	public static boolean checkVitamioLibs(Activity activity, int messageId, int libsId) {
		return true;
	}
}
