package com.quararex.woa;

import com.quararex.woa.android.callback.CustomMobileLoginCallBack;

public class CallBackWrapper implements CustomMobileLoginCallBack {
	private CustomMobileLoginCallBack delegate;
	
	public CallBackWrapper(CustomMobileLoginCallBack callBack){
		// Unwrapping keeps wrappers from nesting, so one callback is recorded once rather than
		// once per layer.
		if(callBack instanceof CallBackWrapper){
			this.delegate = ((CallBackWrapper)callBack).delegate;
		}else {
			this.delegate = callBack;
		}
	}

	@Override
	public void callBack(int resultCode, String desc, String uuid,
			String sessionKey) {
		EventReporter.report(EventReporter.CATEGORY, EventReporter.CUSTOM_MOBILE_EVENT, false, 
				new String[]{EventReporter.CODE, "message", "uuid", "sessionId"}, 
				new Object[]{resultCode, desc, uuid, sessionKey});
		// Recording happens before delegating, so an exception from the delegate still leaves the
		// tracker entry; a null delegate fails here.
		delegate.callBack(resultCode, desc, uuid, sessionKey);
	}

}
