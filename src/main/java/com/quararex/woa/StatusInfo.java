package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

public class StatusInfo {
    public  int statusCode;
    public  String message = "";
    public  String description = "";
    
    public StatusInfo(int statusCode,String message, String description){
        this.statusCode = statusCode;
        this.message = message;
        this.description = description;
    }
    
    public StatusInfo(int statusCode){
        this.statusCode = statusCode;
        // Both message and description come from the same status text, so a caller cannot tell
        // them apart with this constructor.
        this.message = OpenAPI.getStatusText(statusCode);
        this.description = OpenAPI.getStatusText(statusCode);
    }
    /**
     * Only description is derived from the code; message is taken as passed, even if null.
     */
    public StatusInfo(int statusCode,String message){
        this.statusCode = statusCode;
        this.message = message;
        this.description = OpenAPI.getStatusText(statusCode);
    }
}
