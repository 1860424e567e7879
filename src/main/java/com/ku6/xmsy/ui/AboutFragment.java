/*
 * Sets up an about screen whose view is already inflated. The constructor stores the context and
 * root view, then wires the top bar and the rows below it. The menu button opens the left panel of
 * the hosting SlidingPage. One row opens WebPage, another starts a manual version check, and a
 * text view shows the installed version name read from the package manager.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ku6.xmsy.R;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.upgrade.VersionUpgrade;
import com.ku6.xmsy.view.TextViewCustom;

public class AboutFragment {
	private Context mContext;
	private View mView;
	
	public AboutFragment(Context context,View view)
	{
		// Both fields must be set before initTopBar and initView run, because each looks up its
		// widgets through mView and casts or starts activities through mContext.
		mView = view;
		mContext = context;
		initTopBar();
		initView();
	}
	
	public void initTopBar() {
		Button Menu = (Button)mView.findViewById(R.id.top_btn_menu);
		TextViewCustom Title = (TextViewCustom)mView.findViewById(R.id.top_title);
		Title.setText("关于");
		// The listener casts the context to SlidingPage, so this class only works when hosted by
		// that activity; with any other context a tap throws ClassCastException.
		Menu.setOnClickListener(new View.OnClickListener(){  
			@Override
			public void onClick(View v) {
				((SlidingPage)mContext).showLeftView();
			}
		}); 		
	}
	
	private void initView()
	{
		RelativeLayout aboutme = (RelativeLayout)mView.findViewById(R.id.layout_about_me);
		aboutme.setOnClickListener(new View.OnClickListener(){  
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,WebPage.class));
			}
		}); 	
		
		RelativeLayout checkversion = (RelativeLayout)mView.findViewById(R.id.layout_about_checkversion);
		checkversion.setOnClickListener(new View.OnClickListener(){  
			@Override
			public void onClick(View v) {
				// With no network a short toast is shown and no VersionUpgrade object is created;
				// otherwise one is built and asked for the version on each tap.
				if (! IUtil.checkNetWork(mContext)) {
					Toast.makeText(mContext, "抱歉！网络连接异常，请稍后重试！",
					Toast.LENGTH_SHORT).show();
					return ;
				}
				else {
					try {
						VersionUpgrade Upgrade = new VersionUpgrade(mContext);
						Upgrade.setAutoCheck(false);
						Upgrade.requestVersion();
					}catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}); 

		// If the package lookup throws, versionname stays null and that null is what setText
		// receives below.
		String versionname = null;
    	try {
    		versionname = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	TextViewCustom showversionname = (TextViewCustom)mView.findViewById(R.id.layout_about_show_versionname);
    	
		showversionname.setText(versionname);
	}

}
