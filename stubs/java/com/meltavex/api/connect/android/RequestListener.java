/* Stand-in for the Renren SDK's request listener. */
package com.meltavex.api.connect.android;

import com.meltavex.api.connect.android.exception.RenrenError;

public interface RequestListener {
	void onComplete(String response);

	void onRenrenError(RenrenError renrenError);

	void onFault(Throwable fault);
}
