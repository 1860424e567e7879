/*
 * Receives connectivity-change broadcasts and skips the first one this instance gets. Each later
 * one shows a connected or disconnected toast, based on IUtil.checkNetWork. On a Wi-Fi connection
 * with no address stored yet, it saves the device MAC address through SharedPreference.
 */
package com.ku6.xmsy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.tools.IUtil;

public class NetworkRecevicer extends BroadcastReceiver{

	public static final String CONNECTIVITY_CHANGE_ACTION="android.net.conn.CONNECTIVITY_CHANGE";
	
	// the first connectivity broadcast received is ignored
	public boolean isfirst=true;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // The null check on action comes first so that equals is never called on null.
        if(action != null && action.equals(CONNECTIVITY_CHANGE_ACTION)){
        	if (isfirst) {
        		isfirst=false;
        		return;
			}
        	if (IUtil.checkNetWork(context)) {
        		Toast.makeText(context, "网络已连接", Toast.LENGTH_SHORT).show();
			    // The MAC address is saved only while the stored value is empty, so later Wi-Fi
			    // connections keep the first one saved.
			    if (IUtil.isWifiConnect(context)&&SharedPreference.getMacAddress(context).equals("")) {
			    	SharedPreference.saveMacAddress(context,IUtil.getMacAddress(context));
			    }
			} else {
				Toast.makeText(context, "网络已断开", Toast.LENGTH_SHORT).show();
			}
        }
	}

}
