/*
 * Wraps a mobile-login callback. Each result is first reported as an event with its status code,
 * message and session id, then passed on unchanged to the wrapped callback.
 */
package com.quararex.woa;

import com.quararex.woa.android.callback.MobileLoginCallBack;

public class MobileLoginCallBackProxy implements MobileLoginCallBack {
  
  private MobileLoginCallBack delegate;
  
  public MobileLoginCallBackProxy(MobileLoginCallBack callBack) {
    // Unwraps an existing proxy so the inner callback is held directly; without this, wrapping a
    // proxy again would report each result twice.
    if (callBack instanceof MobileLoginCallBackProxy) {
      this.delegate = ((MobileLoginCallBackProxy) callBack).delegate;
    } else {
      this.delegate = callBack;
    }
  }

  @Override
  public void callBack(int statusCode, String message, String sessionId) {
    EventReporter.report(EventReporter.CATEGORY, EventReporter.MOBILE_EVENT, false,
        new String[]{EventReporter.CODE, "message", "sessionId"},
        new Object[]{statusCode, message, sessionId});
    delegate.callBack(statusCode, message, sessionId);
  }

}
