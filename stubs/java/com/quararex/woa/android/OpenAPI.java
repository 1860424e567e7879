/*
 * Stand-in for the sign-in SDK's entry point. Each route runs the SDK's own task or wrapper
 * (com.quararex.woa) against the stand-in sign-in service (LoginService):
 * pwdLogin gives 0 and "ssn_" + account; fastLogin and mobileLogin give -10801101 (no number is
 * known); customMobileLogin gives -10801102 with the number as uuid; validateCodeLogin with a
 * non-empty code gives 0 and "ssn_" + number.
 */
package com.quararex.woa.android;

import android.content.Context;

import com.quararex.woa.CallBackWrapper;
import com.quararex.woa.InitTask;
import com.quararex.woa.LogUtil;
import com.quararex.woa.LoginExecutor;
import com.quararex.woa.LoginService;
import com.quararex.woa.MobileLoginCallBackProxy;
import com.quararex.woa.MobileLoginTask;
import com.quararex.woa.PwdLoginCallBackProxy;
import com.quararex.woa.PwdLoginTask;
import com.quararex.woa.SdkState;
import com.quararex.woa.StatusInfo;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.util.Date;

public class OpenAPI {

	public static void init(Context context) {
		new InitTask(context).execute(new String[0]);
	}

	public static String getStatusText(int statusCode) {
		switch (statusCode) {
		case 0:
			return "登录成功";
		case -10801002:
			return "登录失败";
		case -10801019:
			return "网络切换失败";
		case -10801101:
			return "请指定手机号码";
		case -10801102:
			return "请输入短信验证码";
		default:
			return "";
		}
	}

	/**
	 * The app tells the SDK how its own login ended; the stand-in only logs it.
	 */
	public static void loginFeedBack(Context context, boolean success, int statusCode, String token) {
		LogUtil.info("OpenAPI", "loginFeedBack success=" + success + " code=" + statusCode);
	}

	public static void pwdLogin(PwdLoginCallBack callBack, String account, String password,
			boolean showProgress, boolean autoLogin, Context context, Object extra) {
		SdkState.startTime = new Date();
		new PwdLoginTask(context, showProgress, new PwdLoginCallBackProxy(callBack), false, false, false,
				new LoginExecutor(context, account, password)).execute(new String[0]);
	}

	public static void fastLogin(final FastLoginCallBack callBack, boolean showProgress, int loginType,
			boolean customMobileLogin, boolean autoLogin, Context context, Object extra) {
		mobileTask(context, showProgress, null, new CustomMobileLoginCallBack() {
			public void callBack(int resultCode, String desc, String uuid, String sessionId) {
				callBack.callBack(resultCode, desc, uuid, sessionId);
			}
		}, true);
	}

	public static void mobileLogin(MobileLoginCallBack callBack, boolean showProgress, Context context, Object extra) {
		final MobileLoginCallBack proxy = new MobileLoginCallBackProxy(callBack);
		mobileTask(context, showProgress, null, new CustomMobileLoginCallBack() {
			public void callBack(int resultCode, String desc, String uuid, String sessionId) {
				proxy.callBack(resultCode, desc, sessionId);
			}
		}, true);
	}

	/**
	 * The status of the SMS step reaches the callback through MobileLoginStatusRunnable, with the
	 * number as uuid.
	 */
	public static void customMobileLogin(CustomMobileLoginCallBack callBack, String mobile, boolean showProgress,
			Context context, Object extra) {
		mobileTask(context, showProgress, mobile, new CallBackWrapper(callBack), false);
	}

	/**
	 * uuid is the number that customMobileLogin handed to the callback.
	 */
	public static void validateCodeLogin(CustomMobileLoginCallBack callBack, String uuid, String code,
			Context context, boolean showProgress) {
		StatusInfo status = LoginService.mobileLogin(context, uuid, null, code, true);
		new CallBackWrapper(callBack).callBack(status.statusCode, status.description, uuid,
				status.statusCode == 0 ? status.message : null);
	}

	/**
	 * The stand-in saves no account for auto login: nothing to clear.
	 */
	public static void clearAutoLoginData(Context context) {
	}

	private static void mobileTask(Context context, boolean showProgress, String mobile,
			CustomMobileLoginCallBack callBack, boolean callbackEnabled) {
		SdkState.startTime = new Date();
		new MobileLoginTask(context, showProgress, null, mobile, callBack, callbackEnabled).execute(new String[0]);
	}
}
