/*
 * Wraps a PwdLoginCallBack so that each of its four callbacks first reports an event through
 * EventReporter, using the callback's arguments under named keys, and then forwards the same
 * arguments to the wrapped callback.
 */
package com.quararex.woa;

import com.quararex.woa.android.callback.PwdLoginCallBack;

/**
 * 委托模式，代理PwdLoginCallBack，增加统计上报的控制
 */
public class PwdLoginCallBackProxy implements PwdLoginCallBack {
	private PwdLoginCallBack delegate;

	public PwdLoginCallBackProxy(PwdLoginCallBack delegate) {
		// Wrapping an existing proxy takes that proxy's own delegate instead. Because no proxy
		// ever stores another proxy, one level of unwrapping is enough, and each call is reported
		// only once.
		if (delegate instanceof PwdLoginCallBackProxy) {
			this.delegate = ((PwdLoginCallBackProxy) delegate).delegate;
		} else {
			this.delegate = delegate;
		}
	}

	@Override
	public void callBack(int code, String msg, String sessionId) {
		// The report is made before the delegate runs, so it is sent even if the delegate throws.
		EventReporter.report(EventReporter.CATEGORY, EventReporter.EVENT, false,
				new String[] { EventReporter.CODE, "message", "sessionId" }, new Object[] { code, msg, sessionId });
		this.delegate.callBack(code, msg, sessionId);
	}

	@Override
	public void eCardCallBack(int code, String msg, String guid, String[] eCardNames) {
		// The eCard names are joined into one value for the report, while the delegate still
		// receives the original array.
		EventReporter.report(EventReporter.CATEGORY, EventReporter.EVENT, false, new String[] { EventReporter.CODE,
				"message", "guid", "eCard" }, new Object[] { code, msg, guid, StringUtils.join(eCardNames) });
		this.delegate.eCardCallBack(code, msg, guid, eCardNames);
	}

	@Override
	public void eKeyCallBack(int code, String msg, String guid, String eKey) {
		EventReporter.report(EventReporter.CATEGORY, EventReporter.EVENT, false, new String[] { EventReporter.CODE,
				"message", "guid", "ekey" }, new Object[] { code, msg, guid, eKey });
		this.delegate.eKeyCallBack(code, msg, guid, eKey);
	}

	@Override
	public void verifyCodeCallBack(int code, String msg, String guid, String url) {
		EventReporter.report(EventReporter.CATEGORY, EventReporter.EVENT, false, new String[] { EventReporter.CODE,
				"message", "guid", "url" }, new Object[] { code, msg, guid, url });
		this.delegate.verifyCodeCallBack(code, msg, guid, url);
	}

}
