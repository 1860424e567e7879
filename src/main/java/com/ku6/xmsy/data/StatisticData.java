/*
 * Gathers usage log entries in a static in-memory list, where each entry pairs a timestamp with an
 * event key and value. The list is persisted as a JSON array string through SharedPreference. init
 * must run before any other method, because it sets the static mContext they all use and reloads
 * the saved entries, emptying the store as it does. uploadKu6StatisticData gzips the list's JSON
 * and posts it with NetServerTask. On a success reply, only the entries counted at send time are
 * dropped from the front of the list.
 */
package com.ku6.xmsy.data;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ku6.xmsy.entity.StatisticDataEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.tools.Ku6Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticData implements Serializable {
	
	
	/**
	 * Set only by init and null until then. uploadKu6StatisticData casts it to Activity, so init
	 * must be given an Activity.
	 */
	public static Context mContext;
	/**
	 * A shared static list, appended at the end by addStatisticData and trimmed from the front
	 * after an upload; there is no locking.
	 */
	public static ArrayList<DataEntity> datas = new ArrayList<DataEntity>();
	public static final String platform = "android";
	public static final String page_home = "page_home";//首页
	public static final String page_lines = "page_lines";//路线
	public static final String page_PK = "page_PK";//PK
	public static final String page_series = "page_series";//剧集
	public static final String page_comic= "page_comic";//动漫
	public static final String page_novel= "page_novel";//微电影
	public static final String page_stills= "page_stills";//原片采撷
	public static final String btn_commentDetails= "btn_commentDetails";//吐槽的详情安
	public static final String btn_commentPK= "btn_commentPK";//吐槽PK一个页面的
	public static final String btn_PKForwardSina= "btn_PKForwardSina";//微博的转发分享

	public static final String btn_PKForwardRenren= "btn_PKForwardRenren";//人人的转发分享

	public static final String btn_PKForwardTC= "btn_PKForwardTC";//腾讯的转发分享
	/**
	 * The key used for the timestamp pair of every entry.
	 */
	public static final String dt = "dt";
	public static final String app_active = "app_active";//激活用户

	public static final String app_register = "app_register";//注册
	
	
	public static final String duration_activity = "duration_activity";
	
	
	public static void init(Context context){
		mContext=context;
		initData();
		// The MAC is stored only when none is saved yet, so the first value found is kept across
		// later inits.
		if (SharedPreference.getMacAddress(context).equals("")) {
			SharedPreference.saveMacAddress(context,IUtil.getMacAddress(context));
		}
	}
	
	//添加一条日志
		public static void addStatisticData(String Key, String Value) {
			DataEntity data = new DataEntity();
			// Stores whole seconds; for example, 12345678 ms becomes "12345".
			data.setTime(dt, String.valueOf((System.currentTimeMillis())/1000));
			// The data key is "android_" + channel id + "_" + Key; for example, Key "page_home"
			// becomes "android_<channel>_page_home".
			data.setData(platform+"_"+ConstValue.CHANNELID+"_"+Key, Value);
			datas.add(data);
		}
		
		
		public static void saveStatisticData() {
			Ku6Log.d("dev", "statisticdata ============="+getDataToJsonStr());
			// Overwrites the stored array with the full in-memory list, so it must run after
			// initData or the reloaded entries would be lost.
			SharedPreference.saveStatisticData(mContext, getDataToJsonStr());
		}

		//初始化日志集
		public static void initData(){
			
			// The list is cleared first so that calling init again does not duplicate the reloaded
			// entries.
			datas.clear();
			String statisticData = SharedPreference.getStatisticData(mContext);
			Ku6Log.d("dev", "saveStatisticData   StatisticData = "+statisticData);
			
			
			if (statisticData != null && !statisticData.equals("")) {
				try {
					JSONArray jsonArray = new JSONArray(statisticData);
					for (int i = 0; i < jsonArray.length(); i++) {
						DataEntity dataEntity = new DataEntity();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Iterator<String> it = jsonObject.keys(); 
						// Assumes the first key returned is the time key and the second the data
						// key, matching the order getDataToJsonStr puts them.
						String timeKey = it.next();
						String timeVaule = jsonObject.getString(timeKey);
						dataEntity.setTime(timeKey, timeVaule);
						String dataKey = it.next();
						String dataVaule = jsonObject.getString(dataKey);
						dataEntity.setData(dataKey, dataVaule);
						datas.add(dataEntity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (datas.size()>0) {
				// Once loaded, the stored copy is emptied, so the entries survive only in memory
				// until saveStatisticData runs again. An empty load leaves the store as it is.
				clearStatisticData(mContext);
			}
		}
		//获得所有日志 jsonArray
		public static String getDataToJsonStr() {

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < datas.size(); i++) {
				try {
					DataEntity dataEntity = datas.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(dataEntity.getTimeKey(), dataEntity.getTimeVla());
					jsonObject.put(dataEntity.getDataKey(), dataEntity.getDataVla());
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					// Any JSONException discards the whole array and returns "" instead.
					return "";
				}
			}
			Ku6Log.d("dev", "getDataToJsonStr ===== "+jsonArray.toString());
			return jsonArray.toString();
		}
		//清空日志
		public static void clearStatisticData(Context context) {//清空统计数据
			SharedPreference.saveStatisticData(context, "");
		}
		
		//获得日志
		public static String getStatisticData(Context context) {//获得统计数据
			return SharedPreference.getStatisticData(context);

		}

		/**************
		 * 日志系统的统计数据日志上传
		 *************/
		public static void uploadKu6StatisticData(){
			// There is no request when nothing is queued or no MAC has been stored, since the MAC
			// is sent as the guid.
			if (datas.size()==0||SharedPreference.getMacAddress(mContext).equals("")) {
				return;
			}
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			tm.getDeviceId();
			// This cast requires mContext to be an Activity.
			Settings.Secure.getString(((Activity)mContext).getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			String macaddress = SharedPreference.getMacAddress(mContext);
			Ku6Log.d("dev", "macaddress =============="+macaddress);
			NetParams params = new NetParams();
			params.setSubmit("post");
			params.setActionId(NetConfig.Statistic.ACTIONID);
			params.setActionUrl("http://track.example/?appid=APP_ID&token=TOKEN");
			// NetConfig.Statistic.param is a static object shared by every upload, and its guid
			// entry is overwritten on each call.
			NetConfig.Statistic.param.put("guid", macaddress);
			params.setParam(NetConfig.Statistic.param);
			// only these are removed on success; entries added while the upload is in flight stay
			final int sent = datas.size();
			// The body is the gzipped JSON of all entries at this moment, and its length matches
			// the sent count.
			params.setBytes(compress(getDataToJsonStr()));
			
			NetServerTask task = new NetServerTask(mContext, new NetServerTask.NetDataCallBack() {
				@Override
				public void callBack(int actionId, int callBackId, Object data) {
					uploadKu6StatisticDataResult(data, sent);
				}
			});
			task.execute(params);
		}
		
		
		
		//压缩
		private static byte[] compress(String str)       {  
		        byte[] bytes=null;
				try {
					// The initial buffer size is only a capacity hint; the stream grows as needed.
					ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length());  
					GZIPOutputStream gzip;  
					gzip = new GZIPOutputStream(baos);  
				    // getBytes() encodes with the platform default charset.
				    gzip.write(str.getBytes());  
					// close() finishes the gzip stream and writes its trailer; reading the bytes
					// before this gives incomplete output.
					gzip.close();  
					bytes=  baos.toByteArray();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		        // Returns null when an IOException occurred.
		        return bytes;   
		}  
		
		/**
		 * A null data object removes nothing, so the entries stay queued; a non-null one is
		 * expected to be a StatisticDataEntity.
		 */
		private static void uploadKu6StatisticDataResult(Object data, int sent) {
			if (data != null) {
				StatisticDataEntity statisticDataEntity = (StatisticDataEntity) data;
				// The sent entries are removed only when status is "true" and msg is "ok".
				// Otherwise the entries stay in memory for a later upload.
				if (statisticDataEntity.getStatus().equals("true") && statisticDataEntity.getMsg().equals("ok")) {
					// Removes the first sent entries and keeps later additions. With sent 5 and 7
					// entries now, 5 are removed and 2 stay. Math.min covers a list that has
					// shrunk meanwhile: with sent 5 and only 3 entries, all 3 are removed.
					datas.subList(0, Math.min(sent, datas.size())).clear();
				}
			}
		}
		
	
		
	/**
	 * One log entry stored as two key/value pairs: the time pair under key dt, and the event pair
	 * under its prefixed key. getDataToJsonStr and initData map each entry to and from a two-field
	 * JSON object.
	 */
	public static class DataEntity {
		public String timeKey;
		public String timeVla;
		public String dataKey;
		public String dataVla;
		
		public void setTime(String Key,String Value){
			timeKey=Key;
			timeVla=Value;
		}
		public void setData(String Key,String Value){
			dataKey=Key;
			dataVla=Value;
		}
		public String getTimeKey(){
			return timeKey;
		}
		public String getTimeVla(){
			return timeVla;
		}
		public String getDataKey(){
			return dataKey;
		}
		public String getDataVla(){
			return dataVla;
		}
	}
	
	
	

}
