/*
 * Wraps a raw response string: it hands the string to the base class and, when the string is
 * non-null, logs it and parses it as JSON into a new ShareInfo.
 */
package com.meltavex.api.connect.android.share;

import android.util.Log;

import com.meltavex.api.connect.android.common.ResponseBean;
import com.meltavex.api.connect.android.exception.RenrenException;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePublishResponseBean extends ResponseBean{

    public SharePublishResponseBean(String response) {
        super(response);
        if(null != response){
            Log.i("jdoe", "SharePublishResponseBean" + response);
            try {
                // Malformed text raises JSONException, which is printed and swallowed, so the
                // constructor still completes normally.
                JSONObject jsonObject = new JSONObject(response);
                ShareInfo shareInfo =  new ShareInfo();
                shareInfo.parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RenrenException e) {
                e.printStackTrace();
            }
        }
    }

}
