/*
 * Runs a password login through a supplied LoginExecutor on a background thread, then on the main
 * thread records statistics and routes the result to one PwdLoginCallBack method. handleResult
 * always builds a base record "0" plus exactly one record of type "130", "120" or "110", chosen by
 * isECard first, then isEKey, and saves them before an upload. A successful login has its token
 * verified before the plain callback fires; the e-card, key and verify-code status codes go to
 * their own callbacks.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.util.Date;

/**
 * 密码登录
 */
public class PwdLoginTask extends AsyncTask {
	
	private Context context;
	
	private boolean showProgress;
	
	private PwdLoginCallBack callBack;
	
	private boolean isECard;
	
	private boolean isEKey;
	
	private LoginExecutor loginExecutor = null;
	
	private StatRecord baseRecord = null;
	private StatRecord pwdRecord = null;
	private StatRecord eCardRecord = null;
	private StatRecord keyRecord = null;
	
	public PwdLoginTask(Context context, boolean showProgress,
			PwdLoginCallBack callBack, boolean isECard, boolean isEKey, boolean resetPwd, LoginExecutor loginExecutor) {
		this.context = context;
		this.loginExecutor = loginExecutor;
		this.showProgress = showProgress;
		this.callBack = callBack;
		this.isECard = isECard;
		this.isEKey = isEKey;
	}
	
	/**
	 * 合作方编号为 15 时给记录类型追加后缀
	 */
	private void finishRecord(StatRecord record){
		if(record != null){
			if(SdkState.companyId == 15){
				record.setType(record.getType() + "01");
			}
		}
	}
	
	/**
	 * 账号登录
	 */
	protected LoginResult login(String... args) {
		LoginResult loginResult;
		// If the network switch cannot be prepared the executor is never called, and the fixed
		// failure code flows through handleResult like any other result.
		if(NetworkSwitcher.prepare()){
			loginResult = loginExecutor.execute();
		}
		else{
			loginResult = new LoginResult(-10801019);
		}
		return loginResult;
	}
	
	protected void handleResult(LoginResult loginResult){
		super.onPostExecute(loginResult);
		
		if(showProgress){
			SdkState.hideProgress();
		}
		NetworkSwitcher.restore();
		Date now = new Date();
		// Elapsed time since SdkState.startTime, shared by every record built here; startTime must
		// be set before the task finishes.
		long duration = now.getTime() - SdkState.startTime.getTime();
		
		//记录数据
		if(isECard){
			eCardRecord = new StatRecord(this.context, SdkState.companyId, "130", SdkState.startTime.getTime(), loginResult.statusCode, duration, 1, loginResult.account, loginResult.token, loginResult.loginInfo);
		}else if(isEKey){
			keyRecord = new StatRecord(this.context, SdkState.companyId, "120", SdkState.startTime.getTime(), loginResult.statusCode, duration, 1, loginResult.account, loginResult.token, loginResult.loginInfo);
		}else{
			pwdRecord = new StatRecord(this.context, SdkState.companyId, "110", SdkState.startTime.getTime(), loginResult.statusCode, duration, 1, loginResult.account, loginResult.token, loginResult.loginInfo);
		}
		baseRecord = new StatRecord(this.context, SdkState.companyId, "0", SdkState.startTime.getTime(), loginResult.statusCode, duration, 1,loginResult.account, loginResult.token, loginResult.loginInfo);
		//保存记录
		if(baseRecord != null)
			RecordStore.save(context, baseRecord);
		if(pwdRecord != null){
			finishRecord(pwdRecord);
			RecordStore.save(context, pwdRecord);
		}
		if(eCardRecord != null){
			finishRecord(eCardRecord);
			RecordStore.save(context, eCardRecord);
		}
		if(keyRecord != null){
			finishRecord(keyRecord);
			RecordStore.save(context, keyRecord);
		}
		// 尝试将记录发送出去
		RecordStore.upload(context, null);
		
		//回调函数
		try {
			// 无误登录
			if(loginResult.statusCode == 0){
				// Only on status 0 is the token verified; the callback then gets the verified
				// status, its text, and the verified message only when verification also returned
				// 0.
				StatusInfo status = LoginService.verifyToken(context, loginResult.token);
				// 调用回调函数
				callBack.callBack(status.statusCode, OpenAPI.getStatusText(status.statusCode), status.statusCode==0 ? status.message:null);
			}
			else if(loginResult.statusCode == -10801030){
				// A missing message is filled with the standard text for the code; a present
				// message instead shifts the code down by 900, e.g. -10801030 becomes -10801930.
				if(loginResult.message == null)
					loginResult.message = OpenAPI.getStatusText(loginResult.statusCode);
				else
					loginResult.statusCode -= 900;
				// 调用回调
				callBack.eCardCallBack(loginResult.statusCode, loginResult.message, loginResult.account, loginResult.eCardInfo);
			}
			else if(loginResult.statusCode == -10801020 || loginResult.statusCode == -10801010){
				// -10801020 takes dynamicKeyUrl and -10801010 takes eKeyUrl; the same message rule
				// and 900 shift apply before eKeyCallBack.
				String url = loginResult.statusCode == -10801020 ? loginResult.dynamicKeyUrl : loginResult.eKeyUrl;
				if(loginResult.message == null)
					loginResult.message = OpenAPI.getStatusText(loginResult.statusCode);
				else
					loginResult.statusCode -= 900;
				//调用回调
				callBack.eKeyCallBack(loginResult.statusCode, loginResult.message, loginResult.account, url);
			}
			else if(loginResult.statusCode == -10801040){
				if(loginResult.message == null)
					loginResult.message = OpenAPI.getStatusText(loginResult.statusCode);
				else
					loginResult.statusCode -= 900;
				callBack.verifyCodeCallBack(loginResult.statusCode, loginResult.message, loginResult.account, loginResult.verifyCodeInfo);
			}
			else{
				callBack.callBack(loginResult.statusCode, loginResult.message, null);
			}
		}catch(Exception ex){
			// Any exception from verification or a callback is logged and replaced by one plain
			// callback with code -10801002, so the caller still receives a result.
			LogUtil.error("PtLoginTask", "error", ex);
			callBack.callBack(-10801002, OpenAPI.getStatusText(-10801002), null);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return login((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result){
		handleResult((LoginResult)result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		if(showProgress)
			SdkState.showProgress(context, "检查通讯网络情况");
	}

}
