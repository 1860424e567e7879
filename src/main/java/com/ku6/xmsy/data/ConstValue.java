/*
 * Holds app-wide static values: channel and client fields assigned elsewhere, a shared stack of
 * activities, the external-storage download directory, the APK MIME type and a lazily created
 * typeface.
 */
package com.ku6.xmsy.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.util.Stack;

public class ConstValue {
	public static String CHANNELID;
	public static String CHANNELNAME;
	public static String CLIENTNAME;
	public static final boolean HAS_CHANNEL = true;
	/**
	 * One mutable stack shared by every user of the class.
	 */
	public static Stack<Activity> VideoDetailPageStack = new Stack<Activity>();
	public static final String USERAGENT="Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
	
	/** 下载路径 */
	public static final String KU6_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "ku6/";
	
	// Android Package Installer MIME Type
	public static final String INSTALL_APK_MIME_TYPE = "application/vnd.android.package-archive";
	
	public static String RecommendAppId = "800001092";
	
	public static String ksid="-1";
	
	/**
	 * Filled on the first getTypeface call, so the font asset is parsed only once and the same
	 * Typeface is returned afterwards.
	 */
	static Typeface typeFace = null;
	
	public static Typeface getTypeface(Context context){
		if(null == typeFace)
			typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/fzls.ttf");
		
		return typeFace;
	}
	
	
	public static String getVersionName(String VersionName) {
		return "APP剧-刑名师爷" + VersionName + " for Android";
	}
	
	
}
