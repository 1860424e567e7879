/*
 * Keeps the list of SMS-intercepting devices in the SQLite table sms_intercept_device, in the
 * database at DataStore.getDbPath, opening and closing the database on every call. Reads return
 * rows ordered by id, saving creates the table on first use, and deleting clears all rows while
 * leaving the table in place.
 */
package com.quararex.woa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SmsInterceptDeviceUtil {

	/**
	 * 获取所有短信拦截的设备信息列表
	 * @param context 上下文对象
	 * @return List<InterceptDevice>
	 */
	public static List getAllDevices(Context context){
		LogUtil.info("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息");
		// Returned even when an exception occurs, so callers get an empty or partial list, never
		// null.
		List deviceList = new ArrayList(0);
		String table = "sms_intercept_device";
		String dbName = DataStore.getDbPath(context);
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			String sql = "SELECT * FROM " + table + " ORDER BY ID ";
			c = db.rawQuery(sql, new String[] {});
			
			while (c.moveToNext()) {
				int id = c.getInt(c.getColumnIndex("id"));
				String device = c.getString(c.getColumnIndex("device"));
				String osVersion = c.getString(c.getColumnIndex("osVersion"));
				
				deviceList.add(new InterceptDevice(id,device,osVersion));
			}
			LogUtil.info("SmsInterceptDeviceUtil", "sql：" + sql);
			LogUtil.info("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息成功, 列表: " + deviceList);
		} catch (Exception e) {
			LogUtil.error("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息发生异常：", e);
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return deviceList;
	}

	/**
	 * 保存拦截短信的设备信息
	 * @param context
	 * @param device
	 */
	public static void saveDevice(Context context,InterceptDevice device){
		LogUtil.info("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + device);
		String table = "sms_intercept_device";
		String dbName = DataStore.getDbPath(context);
		// Devices with an empty device name or OS version are not stored and no database is
		// opened.
		if(StringUtils.isEmpty(device.getDevice()) || StringUtils.isEmpty(device.getOsVersion())){
			return;
		}
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			// 表不存在, 创建表
			try {
				// just test one sql
				String sql = "SELECT * FROM " + table;
				// If this probe fails the table is taken to be missing and created below; the
				// cursor stays open until the finally block.
				c = db.rawQuery(sql, null);

			} catch (Exception e) {
				// A failed create logs and returns before the insert; the finally block still
				// closes the database.
				try {
					String sql = "CREATE TABLE " + table + " (id INTEGER PRIMARY KEY autoincrement, "
									+ "device TEXT, " + "osVersion TEXT)";
					
					db.execSQL(sql);
					LogUtil.info("SmsInterceptDeviceUtil", "sql：" + sql);
				} catch (Exception e1) {
					LogUtil.error("SmsInterceptDeviceUtil", "创建表 " + table + " 发生异常", e1);
					return;
				}
			}
			String sql = "INSERT INTO " + table + " (device, osVersion) VALUES(?, ?)";
			
			// Values are bound as parameters, not joined into the SQL text; duplicates are not
			// checked, so saving the same device twice adds two rows.
			db.execSQL(sql, new Object[] { device.getDevice(), device.getOsVersion() });
			LogUtil.info("SmsInterceptDeviceUtil", "sql：" + sql);
			LogUtil.info("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + device + " 成功");
			
		} catch (Exception e) {
			LogUtil.error("SmsInterceptDeviceUtil", "保存拦截短信的设备信息发生异常：", e);
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return;
	}

	/**
	 * 删除所有拦截短信的设备信息
	 * @param context 上下文对象
	 */
	public static void deleteAllDevices(Context context){
		String dbName = DataStore.getDbPath(context);
		LogUtil.info("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息");
		
		String table = "sms_intercept_device";
		
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			
			// 表不存在时直接返回
			String sql = "SELECT * FROM " + table;
			try {
				// The probe cursor is closed at once; if the table is missing the method returns
				// without deleting, and finally still closes the database.
				db.rawQuery(sql, null).close();
			} catch (Exception e) {
				return;
			}
			
			sql = "DELETE FROM " + table;
			
			db.execSQL(sql);
			LogUtil.info("SmsInterceptDeviceUtil", "sql：" + sql);
			LogUtil.info("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息 成功");
		} catch (Exception e) {
			LogUtil.error("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息发生异常：", e);
		} finally {
			if (db != null)
				db.close();
		}
		return;
	}
}
