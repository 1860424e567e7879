/* Stand-in for the sign-in SDK's store of the auto-login account; the stand-in saves none. */
package com.quararex.woa;

import android.content.Context;

public class AccountStore {

	public static Account getAccount(Context context) {
		return null;
	}
}
