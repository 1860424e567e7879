/* Stand-in for the Renren SDK's request parameters. */
package com.meltavex.api.connect.android.common;

import android.os.Bundle;

import com.meltavex.api.connect.android.exception.RenrenException;

public abstract class RequestParam {

	public abstract Bundle getParams() throws RenrenException;
}
