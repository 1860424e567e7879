/*
 * Drives user sign-in through the OpenAPI SDK and turns the session id it grants into stored user
 * info. userLoginType offers password login or fast phone login; fast login can fall back to
 * entering a number and then an SMS code. On error code 0, each of fastLogin, validateCodeLogin,
 * mobileLogin and OpenAPIPwdLogin calls requestUserInfoData, which shows the shared progress
 * dialog and posts the session id through NetServerTask. requestUserInfoDataResult then saves the
 * user, broadcasts LOGIN_SUCCESS_RECEIVER and reports to the optional LoginExitCallBack. exitLogin
 * undoes a login after confirmation, and a listener set with setLoginCallBack before a flow starts
 * hears each outcome.
 */
package com.ku6.xmsy.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.entity.UserInfoEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.tools.Ku6Log;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class UserLogin {

	private static final String SCOPE = "all";

	private Context mContext;
	/**
	 * Created once in the constructor and reused: it is shown while a user-info request runs and
	 * dismissed when its result arrives.
	 */
	private ProgressDialog mLoginAlert; /* 进度条 */

	/**
	 * Action of the broadcast sent after a successful login, once the user info has been saved.
	 */
	public static final String LOGIN_SUCCESS_RECEIVER = "login_success_receiver";

	/**
	 * Optional listener; every use is null-checked, so with none set the flows still run but
	 * report only through toasts and SDK feedback.
	 */
	private LoginExitCallBack mLoginExitCallBack;

	/**
	 * Cancelling any dialog or choosing its cancel button sends nothing, so a listener cannot rely
	 * on hearing every attempt end.
	 */
	public interface LoginExitCallBack {
		/**
		 * 回调
		 * 
		 * @param loginsuccess
		 *            true:登录成功或退出 false:登录失败
		 */
		public abstract void callBack(boolean loginsuccess);
	}

	public UserLogin(Context context) {
		mContext = context;
		// OpenAPI is initialised before any login call made through this object, and the progress
		// dialog is built at once so requestUserInfoData can show it.
		OpenAPI.init(mContext);

		loginAlert();

	}

	// 获取userInfo
	public void requestUserInfoData(String sessionid) {

		// A null or empty session id does nothing: no request, no dialog and no callback.
		if (!IUtil.isNullOrEmpty(sessionid)) {
			if (mLoginAlert != null && !mLoginAlert.isShowing()) {
				mLoginAlert.show();
			}

			NetParams netParams = new NetParams();
			netParams.setActionId(NetConfig.UserLogin.ACTIONID);
			netParams.setActionUrl("http://login.example/mobile/loginwoa");
			// The session id is written into the shared NetConfig.UserLogin.param map, so each
			// call replaces the value left by the previous one.
			NetConfig.UserLogin.param.put("sessionid", sessionid);
			netParams.setParam(NetConfig.UserLogin.param);

			execute(netParams);
		}
	}

	/**
	 * Only the result object is forwarded; errorType and dateType are dropped, so a failed request
	 * is seen only as a null object.
	 */
	private void execute(NetParams netParams) {
		NetServerTask netServerTask = new NetServerTask(mContext,
				new NetServerTask.NetDataCallBack() {
					@Override
					public void callBack(int errorType, int dateType,
							Object object) {
						requestUserInfoDataResult(object);
					}
				});

		netServerTask.execute(netParams);
	}

	// 获取userinfo回调函数
	public void requestUserInfoDataResult(Object object) {

		// Dismissed first so the progress dialog closes on every outcome, including the null case
		// below.
		if (mLoginAlert != null && mLoginAlert.isShowing()) {
			mLoginAlert.dismiss();
		}

		// Null means the request returned nothing; the listener hears false, but no toast or SDK
		// feedback is given.
		if (object == null) {
			if (mLoginExitCallBack != null)
				mLoginExitCallBack.callBack(false);
			return;
		}

		UserInfoEntity mUserInfo = (UserInfoEntity) object;

		if (mUserInfo == null) {
			OpenAPI.loginFeedBack(mContext, false, -1, null);
			Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
			if (mLoginExitCallBack != null)
				mLoginExitCallBack.callBack(false);
			return;
		} else {
			// Success needs a result equal to "ok" ignoring case. The result code is parsed to an
			// int, or -1 when absent; for example, result "OK" with code "0" reports success with
			// 0 and the token.
			if (mUserInfo.getResult() != null
					&& mUserInfo.getResult().equalsIgnoreCase("ok")) {
				OpenAPI.loginFeedBack(mContext, true, mUserInfo
						.getResultcode() != null ? Integer.valueOf(
						mUserInfo.getResultcode()).intValue() : -1, mUserInfo
						.getToken());
				// Saved before the broadcast so receivers of LOGIN_SUCCESS_RECEIVER can already
				// read the stored login.
				SharedPreference.setLogin(mContext, true, true, mUserInfo);
				mContext.sendBroadcast(new Intent(LOGIN_SUCCESS_RECEIVER));

				if (mLoginExitCallBack != null)
					mLoginExitCallBack.callBack(true);
				Toast.makeText(mContext, "获取用户信息成功", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// Any other result, null included, is a failure: the code is parsed as in the
				// success branch, and the server's message text is logged and shown.
				OpenAPI.loginFeedBack(mContext, false, mUserInfo
						.getResultcode() != null ? Integer.valueOf(
						mUserInfo.getResultcode()).intValue() : -1, mUserInfo
						.getToken());
				Ku6Log.d("lhc",
						"获取用户信息返回的消息：" + mUserInfo.getMsgText());
				Toast.makeText(mContext, mUserInfo.getMsgText(),
						Toast.LENGTH_SHORT).show();
				if (mLoginExitCallBack != null)
					mLoginExitCallBack.callBack(false);
				return;
			}

		}

	}

	// 选择登录方式
	public void userLoginType() {

		// Item positions matter: index 0 starts password login and index 1 starts fast login,
		// matching the switch below.
		final CharSequence[] loginActions = { "盛大通行证登录", "本手机号码登录" };

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("登录");
		alertDialog.setItems(loginActions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// When offline, control passes to IUtil.setNetWork and no login starts;
						// the chosen item is dropped.
						if (IUtil.checkNetWork(mContext) == false) {
							IUtil.setNetWork(mContext, false);
						} else {
							switch (which) {
							case 1:
								fastLogin(true); // 本手机号码登录
								break;
							case 0:
								pwdLogin(); // 密码登录
								break;
							default:
								break;
							}
						}
					}
				});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		alertDialog.show();
	}

	// 密码登录：弹出通行证账号密码输入框
	private void pwdLogin() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("请使用盛大通行证登录");
		final View loginview = LayoutInflater.from(mContext).inflate(
				R.layout.user_login_dialog, null);

		alertDialog.setView(loginview);

		alertDialog.setButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditText userNameEdit = (EditText) loginview
						.findViewById(R.id.username);
				EditText userPasswordEdit = (EditText) loginview
						.findViewById(R.id.password);
				System.out.println("username:" + userNameEdit.getText());

				// Both fields must be non-blank after trimming, yet the untrimmed text is what
				// gets passed on. Because the button closes the dialog, a blank entry only shows
				// the toast and the user must start over.
				if (userNameEdit.getText() != null
						&& !userNameEdit.getText().toString().trim()
								.equals("")
						&& userPasswordEdit.getText() != null
						&& !userPasswordEdit.getText().toString().trim()
								.equals("")) {
					if (IUtil.checkNetWork(mContext) == false) {
						IUtil.setNetWork(mContext, false);
					} else {
						OpenAPIPwdLogin(userNameEdit.getText().toString(),
								userPasswordEdit.getText().toString());
					}

				} else {
					Toast.makeText(mContext,
							"账号和密码不能为空...", Toast.LENGTH_SHORT).show();
				}

			}
		});

		alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
		// Done after show(), this stretches the dialog window to full width with its height fitted
		// to the content.
		WindowManager.LayoutParams lp = alertDialog.getWindow()
				.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(lp);

		// 立即显示软件盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) mContext
						.getSystemService(mContext.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();

			}
		}, 100);
	}

	/**
	 * 本手机号码快捷登录
	 * 
	 * @param customMobileLogin
	 *            是否尝试指定手机号登录；返回 -10801101 时弹出手机号输入框
	 */
	public void fastLogin(boolean customMobileLogin) {

		OpenAPI.fastLogin(new FastLoginCallBack() {
			/**
			 * 快捷登录接口回调函数
			 * 
			 * @param errorcode
			 *            错误码
			 * @param msg
			 *            错误信息
			 * @param uuid
			 *            识别码
			 * @param sessionId
			 *            登录成功后回调的登录信息
			 */
			public void callBack(int errorcode, String msg, String uuid,
					String sessionId) {

				Ku6Log.d("lhc", "fastLogin: code = " + errorcode + "  msg = "
						+ msg + "  uuid = " + uuid);
				if (errorcode == 0) {
					requestUserInfoData(sessionId); // 获取用户信息

				} else {
					// The network toast is extra and does not stop the branch below.
					if (IUtil.checkNetWork(mContext) == false) {
						Toast.makeText(mContext, "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
					// Only this code leads to the number dialog, and no failure is reported then
					// because the flow continues; any other non-zero code ends the attempt with
					// feedback false, listener false and the message toast.
					if (errorcode == -10801101) {
						mobileNumDialog();
					} else {
						OpenAPI.loginFeedBack(mContext, false, -1, null);
						if (mLoginExitCallBack != null)
							mLoginExitCallBack.callBack(false);
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}, true, 1, customMobileLogin, true, mContext,
				null);
	}

	public void mobileNumDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.edittext, null);
		AlertDialog mobileNumDialog = builder.create();
		mobileNumDialog.setTitle("请指定手机号码");
		mobileNumDialog.setView(view);
		mobileNumDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditText mobileNumberEdit = (EditText) view
						.findViewById(R.id.edt_text);
				// Empty input reopens a fresh copy of this dialog, because the button has already
				// closed the current one.
				if (!IUtil.isNullOrEmpty(mobileNumberEdit.getText().toString()))
					customMobileLogin(mobileNumberEdit.getText().toString());
				else {
					Toast.makeText(mContext, "您没有输入电话号码",
							Toast.LENGTH_SHORT).show();
					mobileNumDialog();
				}
			}
		});
		mobileNumDialog.setButton2("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		mobileNumDialog.show();
		WindowManager.LayoutParams lp = mobileNumDialog.getWindow()
				.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mobileNumDialog.getWindow().setAttributes(lp);
		// 立即显示软件盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) mContext
						.getSystemService(mContext.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();

			}
		}, 100);
	}

	public void customMobileLogin(String mobileNum) {
		OpenAPI.customMobileLogin(new CustomMobileLoginCallBack() {
			/**
			 * 指定手机号登录回调函数，errorcode 为 -10801102 时弹出短信验证码输入框
			 */
			public void callBack(int errorcode, String msg, String uuid,
					String sessionId) {
				Ku6Log.d("lhc", "CustomMobileLogin: code = " + errorcode
						+ "  msg = " + msg + "  uuid = " + uuid);
				// Only this code moves on to the code dialog, carrying the uuid that
				// validateCodeLogin needs; any other code, 0 included, shows the message and asks
				// for the number again without notifying the listener.
				if (errorcode == -10801102) {
					validateCodeDialog(uuid);
				} else {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					mobileNumDialog();
				}
			}
		}, mobileNum, true, mContext, null);
	}

	/**
	 * The uuid is captured so that both a retry after empty input and the final validateCodeLogin
	 * call use the same value.
	 */
	public void validateCodeDialog(final String uuid) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.edittext, null);
		AlertDialog validateCodeDialog = builder.create();
		validateCodeDialog.setTitle("请输入短信验证码");
		validateCodeDialog.setView(view);
		validateCodeDialog.setButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EditText validateCodeEdit = (EditText) view
								.findViewById(R.id.edt_text);
						if (!IUtil.isNullOrEmpty(validateCodeEdit.getText()
								.toString()))
							validateCodeLogin(validateCodeEdit.getText()
									.toString(), uuid);
						else {
							Toast.makeText(mContext, "您没有输入验证码",
									Toast.LENGTH_SHORT).show();
							validateCodeDialog(uuid);
						}
					}
				});
		validateCodeDialog.setButton2("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		validateCodeDialog.show();
		WindowManager.LayoutParams lp = validateCodeDialog.getWindow()
				.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		validateCodeDialog.getWindow().setAttributes(lp);
		// 立即显示软件盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) mContext
						.getSystemService(mContext.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();

			}
		}, 100);
	}

	/**
	 * 校验短信验证码并登录
	 * 
	 * @param validateCode
	 *            验证码内容
	 * @param uuid
	 *            验证码识别码
	 */
	public void validateCodeLogin(String validateCode, String uuid) {
		// The SDK takes the uuid before the code; the callback's own uuid parameter shadows the
		// method's.
		OpenAPI.validateCodeLogin(new CustomMobileLoginCallBack() {
			/**
			 * 验证码登录回调函数
			 */
			public void callBack(int errorcode, String msg, String uuid,
					String sessionId) {
				Ku6Log.d("lhc", "validateCodeLogin: code = " + errorcode
						+ "  msg = " + msg + "  uuid = " + uuid);
				// Failure is handled as in fastLogin's final branch, but with no fallback dialog:
				// the attempt simply ends.
				if (errorcode == 0) {
					requestUserInfoData(sessionId); // 获取用户信息
				} else {
					if (IUtil.checkNetWork(mContext) == false) {
						Toast.makeText(mContext, "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
					OpenAPI.loginFeedBack(mContext, false, -1, null);
					if (mLoginExitCallBack != null)
						mLoginExitCallBack.callBack(false);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}, uuid, validateCode,
				mContext, true);
	}

	// 手机号码登录
	public void mobileLogin() {
		// Same pattern as the other logins: 0 leads to requestUserInfoData, anything else gives
		// feedback false, listener false and the message toast.
		OpenAPI.mobileLogin(new MobileLoginCallBack() {
			/**
			 * 登录接口回调函数
			 * 
			 * @param errorcode
			 *            错误码
			 * @param msg
			 *            回调返回的消息说明
			 * @param sessionid
			 *            登录成功后回调的登录信息
			 */
			public void callBack(int errorcode, String msg, String sessionid) {

				Ku6Log.d("lhc", "MobileLogin: code = " + errorcode + "  msg = "
						+ msg);
				if (errorcode == 0) {
					requestUserInfoData(sessionid); // 获取用户信息
				} else {
					if (IUtil.checkNetWork(mContext) == false) {
						Toast.makeText(mContext, "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
					OpenAPI.loginFeedBack(mContext, false, -1, null);
					if (mLoginExitCallBack != null)
						mLoginExitCallBack.callBack(false);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}, true, mContext, null);
	}

	/**
	 * 通行证账号密码登录
	 * 
	 * @param username
	 *            通行证账号
	 * @param pwd
	 *            通行证密码
	 */
	public void OpenAPIPwdLogin(String username, String pwd) {

		// Only callBack acts; the eKey, eCard and verify-code callbacks are empty, so those
		// outcomes show nothing and notify no one.
		OpenAPI.pwdLogin(new PwdLoginCallBack() {
			public void callBack(int errorcode, String msg, String sessionId) {

				Ku6Log.d("lhc", "OpenAPIPwdLogin: code = " + errorcode
						+ "  msg = " + msg);

				if (errorcode == 0) {
					requestUserInfoData(sessionId); // 获取用户信息
				} else {
					if (IUtil.checkNetWork(mContext) == false) {
						Toast.makeText(mContext, "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
					OpenAPI.loginFeedBack(mContext, false, -1, null);
					if (mLoginExitCallBack != null)
						mLoginExitCallBack.callBack(false);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}

			// eKey 的callback
			public void eKeyCallBack(int errorCode, String msg, String uuid,
					String nonce) {

			}

			// eCard 的callback
			public void eCardCallBack(int errorCode, String msg, String uuid,
					String[] cardUrls) {

			}

			// 输入验证码的callback
			public void verifyCodeCallBack(int errorCode, String msg,
					String uuid, String sessionId) {

			}

		}, username, pwd, true, true, mContext,
				null);
	}

	// 退出登录：清除自动登录数据和本地用户信息
	public void exitLogin() {

		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("提示");
		alert.setMessage("确定要退出吗？");
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Auto-login data is cleared before the stored user info, then the listener hears
				// true for a completed logout; the cancel button does nothing.
				OpenAPIClearAutoLoginData();

				// 清除用户登录
				SharedPreference.clearLoginUserInfo(mContext);
				if (mLoginExitCallBack != null)
					mLoginExitCallBack.callBack(true);
			}
		});

		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alert.show();
	}

	/**
	 * Can also be called alone to drop auto-login data without touching stored user info.
	 */
	public void OpenAPIClearAutoLoginData() {
		OpenAPI.clearAutoLoginData(mContext); // 清除自动登录保存的内容
	}

	// 登录提示
	@SuppressWarnings("deprecation")
	private void loginAlert() {

		// Built with the context given to the constructor; its message is fixed, so it only fits
		// the user-info request.
		mLoginAlert = new ProgressDialog(mContext);
		mLoginAlert.setMessage("正在获取用户信息...");
	}

	/**
	 * Replaces any earlier listener; passing null turns notifications off.
	 */
	public void setLoginCallBack(LoginExitCallBack loginExitCallBack) {
		this.mLoginExitCallBack = loginExitCallBack;
	}

}
