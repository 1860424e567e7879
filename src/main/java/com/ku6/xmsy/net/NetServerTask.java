/*
 * Runs one NetParams request on an AsyncTask background thread, choosing NetRequest.doGet when
 * getSubmit() is "get" and NetRequest.post otherwise. It then hands the body to Parse.parseData
 * with the action id. On the UI thread the callback receives the numeric result code, the action
 * id and the parsed object; strResult and mNetParams carry that state between the two phases.
 */
package com.ku6.xmsy.net;

import android.content.Context;
import android.os.AsyncTask;

import com.ku6.xmsy.parse.Parse;

public class NetServerTask extends AsyncTask<NetParams, Integer, Object>{

	public interface NetDataCallBack {
		public void callBack(int code, int actionId, Object result);
	}

	// 成员变量
	private String[] strResult;
	private NetParams mNetParams;
	private Context mContext;
	private NetDataCallBack mNetDateCallBack;
	private Parse mParse;


	public NetServerTask(Context context, NetDataCallBack netDateCallBack) {
		this.mContext = context;
		this.mNetDateCallBack = netDateCallBack;
		NetRequest.setContext(mContext);
		mParse = new Parse();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(NetParams... params) {
		mNetParams = params[0];
		if(mNetParams.getSubmit().equals("get")){
			strResult = NetRequest.doGet(params[0]);
		}else{
			strResult = NetRequest.post(params[0]);
		}
		// Parsing runs on failures too, with an empty string as the body.
		return mParse.parseData(params[0].getActionId(), strResult[1]);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		mNetDateCallBack.callBack(Integer.valueOf(strResult[0]), mNetParams.getActionId(), result);
		super.onPostExecute(result);
	}
	
}
