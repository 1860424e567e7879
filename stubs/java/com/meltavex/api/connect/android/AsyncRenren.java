/*
 * Stand-in for the Renren SDK's request runner. A share ("comment" text, "url" picture path)
 * checks the session, the text and the picture file and answers the listener at once:
 * onRenrenError for no session or no text, onFault for a missing picture, else onComplete.
 */
package com.meltavex.api.connect.android;

import android.os.Bundle;

import com.meltavex.api.connect.android.exception.RenrenError;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class AsyncRenren {
	private Renren renren;

	public AsyncRenren(Renren renren) {
		this.renren = renren;
	}

	public void requestJSON(Bundle params, RequestListener listener) {
		String comment = params.getString("comment");
		String picPath = params.getString("url");
		if (renren == null) {
			listener.onRenrenError(new RenrenError("no session"));
		} else if (comment == null || comment.length() == 0) {
			listener.onRenrenError(new RenrenError("empty comment"));
		} else if (picPath == null || !new File(picPath).isFile()) {
			listener.onFault(new FileNotFoundException(picPath));
		} else {
			listener.onComplete("{\"comment\":" + JSONObject.quote(comment) + "}");
		}
	}
}
