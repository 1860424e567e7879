/*
 * Builds the request parameters for the "share.share" method: a Bundle holding the method name
 * and, if set, a comma-separated list of share fields for the server to return.
 */
package com.meltavex.api.connect.android.share;

import android.os.Bundle;

import com.meltavex.api.connect.android.common.RequestParam;
import com.meltavex.api.connect.android.exception.RenrenException;

public class SharePublishRequestParam extends RequestParam{
    
    private static final String METHOD = "share.share";
    public static final String FIELD_DEFAULT = "id,user_id,title,url,share_time,like_count";
    public static final String FIELDS_ALL = "comment_count,id,like_count,my_like,original_user_id,resource_owner_id,share_time,user_id,resource_id,summary,title,url,thumbnail_url"; 

    /**
     * The constructor always replaces this initial value. FIELD_DEFAULT therefore applies only
     * when a caller passes it in explicitly.
     */
    private String fields = FIELD_DEFAULT;
    

	public SharePublishRequestParam(String fields){
	    this.setFields(fields);
	}
	
    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields= fields;
    }
    
    @Override
    public Bundle getParams() throws RenrenException {
        Bundle params = new Bundle();
        params.putString("method", METHOD);

        // A null fields value leaves the "fields" key out of the Bundle entirely, rather than
        // sending an empty string.
        if (null != fields) {
            params.putString("fields", fields);
        }
        
        return params;
    }
}
