/*
 * Keeps the app's settings and cached strings in Android SharedPreferences through static save/get
 * pairs. Most settings get their own preferences file, named the same as the key stored inside it.
 * The login flags, the profile fields and the cookies all share the LOGIN_USER_INFO file, so
 * clearLoginUserInfo also wipes the cookies. Every save uses commit(), which writes at once and
 * returns whether the write succeeded. Every getter returns a fixed default when nothing has been
 * saved.
 */
package com.ku6.xmsy.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ku6.xmsy.entity.UserInfoEntity;

public class SharedPreference {
	/**
	 * Each constant is both a preferences file name and the key inside that file; IS_LOGIN,
	 * IS_AUTO_LOGIN and LOGIN_USER_COOKIES are instead keys inside the LOGIN_USER_INFO file, and
	 * VIDEO_CHAPTER is also used as a key prefix.
	 */
	private static final String IS_RUNNED = "isrunned";
	private static final String LOGIN_USER_INFO = "loginuserinfo";
	private static final String IS_AUTO_LOGIN = "isautologin";
	private static final String IS_LOGIN = "islogin";
	private static final String MAC_ADDRESS = "macaddress";
	private static final String VIDEO_CHAPTER = "video_chapter";
	private static final String VIDEOLISTSINFOJSONSTR = "videolistsinfoJsonStr";
	private static final String NOTIFYPLAY_JSONARRAY = "notifyplayjsonarray";
	private static final String UPLOAD_FILE_NETWORK_TYPE = "uploadfilnetworktype";
	private static final String ADV = "adv";
	private static final String PLAYVIDEO_CLARITY = "playvideoclarity";
	private static final String LOGIN_USER_COOKIES = "loginusercookies";
	private static final String STATISTIC_DATA = "statisticdata";

	//保存Mac
	public static boolean saveMacAddress(Context mContext, String macaddress) {
		SharedPreferences settings = mContext.getSharedPreferences(MAC_ADDRESS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MAC_ADDRESS, macaddress);
		// commit() writes to disk before returning, and its result becomes this method's return
		// value (false if the write failed).
		return editor.commit();
	}
	//获得Mac
	public static String getMacAddress(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(MAC_ADDRESS, Context.MODE_PRIVATE);
		// Returns "" when no MAC has been stored; StatisticData.init and uploadKu6StatisticData
		// both test for this empty value.
		return settings.getString(MAC_ADDRESS, "");
	}
	
	//保存Adv
		public static boolean saveAdv(Context mContext, String adv) {
			SharedPreferences settings = mContext.getSharedPreferences(ADV, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(ADV, adv);
			return editor.commit();
		}
		//获得Adv
		public static String getAdv(Context mContext) {
			SharedPreferences settings = mContext.getSharedPreferences(ADV, Context.MODE_PRIVATE);
			return settings.getString(ADV, "");
		}

	
	
	//保存一部电视剧播放到哪个视频了和当前视频播放到的时间
		public static boolean saveVideoChapterPlayPosition(Context mContext,int videoID, int chapterIndex,long postion) {
			SharedPreferences settings = mContext.getSharedPreferences(VIDEO_CHAPTER, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// One key per video, holding both numbers in one string: videoID 12, chapterIndex 3
			// and postion 45000 give key "video_chapter12" with value "3/45000", so readers must
			// split the value on "/".
			editor.putString(VIDEO_CHAPTER+videoID, chapterIndex+"/"+postion);
			return editor.commit();
		}
		//获取一部电视剧播放到哪个视频了和当前视频播放到的时间
		public static String getVideoChapterPlayPosition(Context mContext,int videoID) {
			SharedPreferences settings = mContext.getSharedPreferences(VIDEO_CHAPTER, Context.MODE_PRIVATE);
			// Returns "" for a video with no saved position, which callers must handle before
			// splitting.
			return settings.getString(VIDEO_CHAPTER+videoID, "");
		}
		//保存
		public static boolean SaveVideolistsinfoJsonStr(Context mContext,String videolistsinfoJsonStr) {
			SharedPreferences settings = mContext.getSharedPreferences(VIDEOLISTSINFOJSONSTR, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(VIDEOLISTSINFOJSONSTR,videolistsinfoJsonStr );
			return editor.commit();
		}
		//获取
				public static String getVideolistsinfoJsonStr(Context mContext) {
					SharedPreferences settings = mContext.getSharedPreferences(VIDEOLISTSINFOJSONSTR, Context.MODE_PRIVATE);
					return settings.getString(VIDEOLISTSINFOJSONSTR, "");
				}
		//保存
				public static boolean SaveNotifyPlayJsonStr(Context mContext,String jsonarraystr) {
					SharedPreferences settings = mContext.getSharedPreferences(NOTIFYPLAY_JSONARRAY, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(NOTIFYPLAY_JSONARRAY,jsonarraystr );
					return editor.commit();
				}
		//获取
						public static String GetNotifyPlayJsonStr(Context mContext) {
							SharedPreferences settings = mContext.getSharedPreferences(NOTIFYPLAY_JSONARRAY, Context.MODE_PRIVATE);
							return settings.getString(NOTIFYPLAY_JSONARRAY, "");
						}
				//获取清晰度
						public static int getClarity(Context mContext) {
							SharedPreferences settings = mContext.getSharedPreferences(PLAYVIDEO_CLARITY, Context.MODE_PRIVATE);
							// Returns 0 when no clarity has been saved.
							return settings.getInt(PLAYVIDEO_CLARITY, 0);
						}
				//保存清晰度
						public static boolean SaveClarity(Context mContext,int clarity) {
							SharedPreferences settings = mContext.getSharedPreferences(PLAYVIDEO_CLARITY, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt(PLAYVIDEO_CLARITY, clarity);
							return editor.commit();
						}
		//获取在2g/3g/4g下是否可以发送数据
				public static boolean getUploadFileNetworkType(Context mContext) {
					// The value is read as a boolean and defaults to true when absent.
					SharedPreferences settings = mContext.getSharedPreferences(UPLOAD_FILE_NETWORK_TYPE, Context.MODE_PRIVATE);
					boolean networktype;
					try{
					    // getBoolean throws ClassCastException when the key was stored as another
					    // type, which sends control to the int fallback below.
					    networktype =settings.getBoolean(UPLOAD_FILE_NETWORK_TYPE, true);
					} catch(Exception e){
						// In the fallback an int 0 means true and any other int means false; for
						// example, a stored 2 yields false.
						if (settings.getInt(UPLOAD_FILE_NETWORK_TYPE, 0)==0) {
							networktype =true;
						}else{
							networktype =false;
						}
						e.printStackTrace();
					}
					return networktype;
				}
		//保存在2g/3g/4g下是否可以发送数据
				public static boolean SaveUploadFileNetworkType(Context mContext,boolean networktype) {
					SharedPreferences settings = mContext.getSharedPreferences(UPLOAD_FILE_NETWORK_TYPE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(UPLOAD_FILE_NETWORK_TYPE, networktype);
					return editor.commit();
				}
		//获取自己后台返回的Coocie
					public static String GetCookies(Context mContext) {
						// The cookies live in the login file rather than a file of their own, so
						// clearLoginUserInfo removes them too.
						SharedPreferences settings = mContext.getSharedPreferences(LOGIN_USER_INFO, Context.MODE_PRIVATE);
						return settings.getString(LOGIN_USER_COOKIES, "");
					}
		//保存自己后台给的cookie
					public static boolean SaveCookies(Context mContext,String cookies) {
						SharedPreferences settings = mContext.getSharedPreferences(LOGIN_USER_INFO, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(LOGIN_USER_COOKIES, cookies);
						return editor.commit();
					}
		
				//保存自己的数据
				public static boolean saveStatisticData(Context mContext,String jsonstr) {
					// Holds the JSON array built by StatisticData; an empty string here is how
					// StatisticData marks the log as cleared.
					SharedPreferences settings = mContext.getSharedPreferences(STATISTIC_DATA, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(STATISTIC_DATA, jsonstr);
					return editor.commit();
				}
				//获得自己保存的数据
				public static String getStatisticData(Context mContext) {
					SharedPreferences settings = mContext.getSharedPreferences(STATISTIC_DATA, Context.MODE_PRIVATE);
					return settings.getString(STATISTIC_DATA, "");
				}

	
	//判断是否是第一次运行/是否已经运行过
	public static boolean SaveRunedStatus(Context mContext,boolean isRuned) {
		SharedPreferences settings = mContext.getSharedPreferences(IS_RUNNED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_RUNNED, isRuned);
		return editor.commit();
	}
	//判断是否是第一次运行/是否已经运行过
	public static boolean IsRuned(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(IS_RUNNED, Context.MODE_PRIVATE);
		// Returns true when the flag has never been saved, so a fresh install reads as true until
		// SaveRunedStatus is called.
		return settings.getBoolean(IS_RUNNED, true);
	}
	


	//登录
	public static void setLogin(Context mContext,boolean is_login,boolean is_autoLogin, UserInfoEntity userInfo){
		// When is_login is false, nothing is written or cleared, so any stored login stays as it
		// was.
		if(is_login){
			saveLoginUserInfo(mContext, is_autoLogin,userInfo);
		}
	}

	//保存登录后用户信息
	private static boolean saveLoginUserInfo(Context mContext, boolean is_AutoLogin, UserInfoEntity userInfo) {
		boolean isOK=false;
		// A null userInfo returns false and leaves the stored login untouched.
		if (userInfo != null) {
			SharedPreferences settings = mContext.getSharedPreferences(LOGIN_USER_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The login flag is committed in the same editor as the profile fields, so isLogin
			// turns true only once the whole set has been written.
			editor.putBoolean(IS_LOGIN, true);
			editor.putBoolean(IS_AUTO_LOGIN, is_AutoLogin);
			// 以下属于用户基本信息
			editor.putString("uid", userInfo.getUid());
			editor.putString("nick", userInfo.getNick());
			editor.putString("time", userInfo.getCurrenttime());
			editor.putString("gender", userInfo.getGender());
			editor.putString("birthday",userInfo.getBirthday());
			editor.putString("icon", userInfo.getIcon());
			editor.putString("channelviewed",userInfo.getChannelviewed());
			editor.putString("followings", userInfo.getFollowings());
			editor.putString("followers", userInfo.getFollowers());
			editor.putString("uploads", userInfo.getUploads());
			isOK = editor.commit();
		}
		return isOK;
	}

	//获取登录用户信息
	public static UserInfoEntity getLoginUserInfo(Context mContext) {
		// Always returns a new entity, even when nobody is logged in, with every field set to ""
		// in that case; check isLogin first.
		UserInfoEntity uinfo = new UserInfoEntity();
		SharedPreferences settings = mContext.getSharedPreferences(LOGIN_USER_INFO, Context.MODE_PRIVATE);
		// 用户基本信息部分
		uinfo.setUid(settings.getString("uid", ""));
		uinfo.setNick(settings.getString("nick", ""));
		uinfo.setCurrenttime(settings.getString("time", ""));
		uinfo.setGender(settings.getString("gender", ""));
		uinfo.setBirthday(settings.getString("birthday", ""));
		uinfo.setIcon(settings.getString("icon", ""));
		uinfo.setChannelviewed(settings.getString("channelviewed", ""));
		uinfo.setFollowings(settings.getString("followings", ""));
		uinfo.setFollowers(settings.getString("followers", ""));
		uinfo.setUploads(settings.getString("uploads", ""));

		return uinfo;
	}

	//是否已经登录
	public static boolean isLogin(Context mContext){

		SharedPreferences settings = mContext.getSharedPreferences(LOGIN_USER_INFO, Context.MODE_PRIVATE);
		// Defaults to false, so the user counts as logged out until saveLoginUserInfo commits.
		return settings.getBoolean(IS_LOGIN, false);
	}
	
	//是否自动登录
	public static boolean isAutoLogin(Context mContext){
		//false代表手动
		SharedPreferences settings = mContext.getSharedPreferences(LOGIN_USER_INFO, Context.MODE_PRIVATE);
		// Defaults to false when the flag is absent, including after clearLoginUserInfo.
		return settings.getBoolean(IS_AUTO_LOGIN, false);
	}

	//注销登录信息
	public static boolean clearLoginUserInfo(Context mContext){
		boolean isOK=false;
		SharedPreferences settings = mContext.getSharedPreferences(LOGIN_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// clear() removes every key in the login file, so isLogin and isAutoLogin revert to false
		// and GetCookies returns "".
		editor.clear();
		isOK = editor.commit();
		return isOK;
	}
	
}
