/*
 * Runs a mobile-number login as an AsyncTask. onPreExecute may show progress, doInBackground
 * prepares the network switch and calls LoginService, and onPostExecute restores the network,
 * saves and uploads statistic records, then calls the callback if enabled. When callbacks are
 * disabled, a preparation step runs first, keeps the returned session id and posts a status
 * runnable to the main thread. Records built on the background thread are held in fields until
 * handleResult reads them.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.callback.CustomMobileLoginCallBack;

import java.util.Date;

public class MobileLoginTask extends BaseTokenTask {

	private Context context;
	private boolean showProgress;
	private String account;
	String mobile;
	private boolean callbackEnabled;
	CustomMobileLoginCallBack callback;
	private Handler mainHandler;
	String sessionId;
	
	private StatRecord baseRecord = null;
	private StatRecord callRecord = null;
	
	public MobileLoginTask(Context context, boolean showProgress, String account, String mobile, CustomMobileLoginCallBack callback, boolean callbackEnabled){
		this.context = context;
		this.showProgress = showProgress;
		this.account = account;
		this.mobile = mobile;
		this.callback = callback;
		this.callbackEnabled = callbackEnabled;
		// Bound to the main looper so runnables posted from doInBackground run on the UI thread.
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * 合作方编号为 15 时给记录类型追加后缀
	 */
	private void finishRecord(StatRecord record){
		if(record != null){
			if(SdkState.companyId == 15){
				record.setType(record.getType() + "04");
			}
		}
	}
	
	/**
	 * 移动登录
	 */
	private StatusInfo doLogin(){
		// 未启用回调时先检查通讯网络
		if(!callbackEnabled){
			checkNetwork();
		}
		// 登录会话
		LoginSession session = LoginSession.create().start();
		StatusInfo status = LoginService.mobileLogin(context, mobile, account, "", callbackEnabled);
		session.finish();
		// Type "120" record spanning only the LoginService call; its message is blank on status 0
		// and the returned message otherwise.
		callRecord = new StatRecord(this.context, SdkState.companyId, "120", session.getStartTime(), status.statusCode, session.getDuration(), status.statusCode==0?"":status.message);
		return status;
	}
	
	/**
	 * 检查通讯网络的情况
	 */
	private void checkNetwork(){
		NetworkSwitcher.restore();
		// 如果允许显示进度，先隐藏进度框
		if(showProgress){
			SdkState.hideProgress();
		}
		StatusInfo result = LoginService.prepareMobileLogin(context, this.mobile, this.account, false);
		
		int statusCode = result.statusCode;
		if(statusCode == 0){
			sessionId = result.message;
		}
		// Posted whatever the preparation status, so the runnable sees failures too; sessionId is
		// set only on 0.
		mainHandler.post(new MobileLoginStatusRunnable(this, statusCode));
		
		// Company 15 gets no base record here; for others the duration runs from
		// SdkState.startTime, e.g. start at 1000 ms and now at 3500 ms gives 2500.
		if(SdkState.companyId != 15){
			Date now = new Date();
			long duration = now.getTime() - SdkState.startTime.getTime();
			baseRecord = new StatRecord(this.context, SdkState.companyId, "0", SdkState.startTime.getTime(), statusCode, duration, 1, StringUtils.emptyIfNull(sessionId));
		}
	}

	/**
	 * 移动登录
	 */
	protected StatusInfo login(String... args){
		StatusInfo result;
		if(!NetworkSwitcher.prepare()){
			mainHandler.post(new NetworkErrorRunnable(this));
			// When the network switch cannot be prepared the login is skipped and no record is
			// built, so handleResult saves nothing but still uploads.
			result = new StatusInfo(-10801019);
		}else{
			// 登录
			result = doLogin();
		}
		return result;
	}
	
	protected void handleResult(StatusInfo result){
		super.onPostExecute(result);
		// 隐藏进度框
		if(showProgress){
			SdkState.hideProgress();
		}
		NetworkSwitcher.restore();
		// 保存记录
		if(baseRecord != null)
			RecordStore.save(context, baseRecord);
		if(callRecord != null){
			finishRecord(callRecord);
			RecordStore.save(context, callRecord);
		}
		// 尝试将记录发送出去
		RecordStore.upload(context, null);
		
		if(callbackEnabled){
			callback.callBack(result.statusCode, result.message, null, null);
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		return login((String[])params);
	}

	@Override
	protected void onPostExecute(Object result){
		handleResult((StatusInfo)result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		if(showProgress)
			SdkState.showProgress(context, "检查通讯网络情况");
	}

}
