/*
 * Runs the two DataStore initialisation steps on an AsyncTask background thread with the stored
 * Context, intercept devices first and key settings second. It returns null as its result.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 初始化操作
 */
public class InitTask extends AsyncTask{

	private Context context;
	
	public InitTask(Context context){
		this.context = context;
	}
	protected String doWork(String... args) {
		DataStore.initInterceptDevices(context);
		DataStore.initKeySettings(context);
		return null;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return doWork((String[])args);
	}

}
