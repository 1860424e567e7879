/*
 * Splash screen that records channel details from the manifest, then after two seconds opens
 * AdvPage and finishes itself.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.ConstValue;

public class IndexPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index);
		initChannelInfo();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back during the delay has finished the splash already; the app stays closed.
				if (isFinishing())
					return;
				Intent intent = new Intent(IndexPage.this,
						AdvPage.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}
	
	private void initChannelInfo() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// The APPSTORE_ID meta-data is split on underscores, so "A_B_C" gives client A,
			// channel name B and channel id C; with "A_B" the first two are set before the index
			// error is caught and printed.
			String[] channelInfo = appInfo.metaData.getString("APPSTORE_ID").split(
					"_");
			ConstValue.CLIENTNAME = channelInfo[0];
			ConstValue.CHANNELNAME = channelInfo[1];
			ConstValue.CHANNELID = channelInfo[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
