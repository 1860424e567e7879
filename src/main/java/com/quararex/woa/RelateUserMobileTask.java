/*
 * Sends an SMS that links a numeric account to the phone, then records and uploads timing
 * statistics and reports the SMS result code to a CallBack. The background step finds the
 * receiving number from cache or by loading it, builds the text from the environment, app id and
 * account, and sends it, keeping two timed records in fields. The main-thread step adds a base
 * record measured from SdkState.startTime, saves all three, uploads, and calls back with the code
 * and its status text.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CallBack;

import java.util.Arrays;
import java.util.Date;

public class RelateUserMobileTask extends AsyncTask{

	/**
	 * 数字账号
	 */
	private String account = "";
	
	/**
	 * 是否显示进度
	 */
	private boolean showProgress;
	
	/**
	 * 执行结束回调函数
	 */
	private CallBack callBack;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 基本的数据记录
	 */
	private StatRecord baseRecord = null;
	
	/**
	 * 短信发送准备的数据记录
	 */
	private StatRecord sendPrepareRecord = null;
	
	/**
	 * 发送短信的数据记录
	 */
	private StatRecord sendRecord = null;
	
	/**
	 * 构造函数
	 * @param account		数字账号
	 * @param context		上下文
	 * @param showProgress	是否显示通讯过程的提示信息
	 * @param callBack		回调函数
	 */
	public RelateUserMobileTask(String account, Context context, boolean showProgress, CallBack callBack){
		this.account = account;
		this.callBack = callBack;
		this.showProgress = showProgress;
		this.context = context;
	}
	
	/**
	 * 加载服务器号码
	 * @return 服务器号码
	 */
	private String loadSsn(){
		// A non-empty cached number is used as is; otherwise SsnLoader.load must run before
		// DataStore.getSsn is read.
		String ssn = DataStore.getCachedSsn(context);
		if(StringUtils.isNotEmpty(ssn)){
			LogUtil.info("RelateUserMobileTask", "ssn="+ssn);
			return ssn;
		}
		SsnLoader.load(context);
		ssn = DataStore.getSsn(context);
		return ssn;
	}
	
	/**
	 * 发送关联账号的短信
	 */
	protected Integer sendSms(String... args){
		long preSendTime = System.currentTimeMillis();
		// 如果允许显示进度，先显示进度框
		if(showProgress){
			SdkState.showProgress(context, "检查通讯网络情况");
		}
		
		// 1 加载接收手机号
		String ssn = loadSsn();
		long sendSmsTime = System.currentTimeMillis();
		// 保存短信发送的准备记录
		sendPrepareRecord = new StatRecord(this.context, SdkState.companyId, "110", preSendTime, 0, (sendSmsTime - preSendTime), 0);
		// 2 构造短信内容
		long preSendResultTime = System.currentTimeMillis();
		// 执行发送短信的过程
		if(showProgress){
			SdkState.showProgress(context, "正在发送短信");
		}
		String smsContent;
		// The test environment only adds a TEST prefix; e.g. app id A and account 123 give
		// WOUMA-123 or TESTWOUMA-123.
		if(EnvConfig.currentEnv.equals(EnvConfig.testEnv)){
			smsContent = "TESTWOUM" + AppConfig.loadAppId(context) + "-" + this.account;
		}else {
			smsContent = "WOUM" + AppConfig.loadAppId(context) + "-" + this.account;
		}
		LogUtil.info("RelateUserMobileTask", "给["+ssn+"]发送短信: " + smsContent);
		int resultCode = SmsSender.sendSms(this.context, ssn, smsContent);
		
		long sendResultTime = System.currentTimeMillis();
		// 保存短信发送的记录
		sendRecord = new StatRecord(this.context, SdkState.companyId, "120", preSendResultTime, resultCode, sendResultTime - preSendResultTime, 0);
		return resultCode;
	}
	
	/**
	 * 保存信息
	 * @param result
	 */
	protected void handleResult(Integer result){
		// 保存记录
		long duration = new Date().getTime() - SdkState.startTime.getTime();
		// 保存记录
		this.baseRecord = new StatRecord(this.context, SdkState.companyId, "0", SdkState.startTime.getTime(), result, duration, 0);
		// 隐藏进度框
		if(showProgress){
			SdkState.hideProgress();
			// The toast appears only when progress is shown and the code is 0; any exception from
			// it is ignored.
			if(result == 0){
				try{
					Toast.makeText(this.context, "数字账号关联手机号码的短信发送成功", Toast.LENGTH_SHORT).show();
				}catch(Exception e){}
			}
		}
		if(baseRecord != null)
			RecordStore.save(context, baseRecord);
		if(sendPrepareRecord != null)
			RecordStore.save(context, sendPrepareRecord);
		if(sendRecord != null)
			RecordStore.save(context, sendRecord);
		// 尝试将记录发送出去
		RecordStore.upload(context, null);
		
		callBack.callBack(result, OpenAPI.getStatusText(result));
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// Arrays.copyOf copies the arguments into a new String[] instead of casting the Object[]
		// array.
		return sendSms(Arrays.copyOf(args, args.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}
	
}
