/*
 * Wraps one SQLite connection to the app's database, which holds a download table, a like/unlike
 * table and a video table. The constructor opens the writable database through DatabaseHelper and
 * immediately begins a transaction. Every later query, insert, update or delete runs inside that
 * transaction, and nothing is committed until close marks it successful and ends it.
 * DatabaseHelper creates the three tables on first open, and when DATABASE_VERSION rises it drops
 * and recreates them, so stored rows do not survive an upgrade.
 */
package com.ku6.xmsy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ku6.xmsy.data.DBConfig.DownloadColumns;
import com.ku6.xmsy.data.DBConfig.VideoColumns;
import com.ku6.xmsy.data.DBConfig.likeOrUnlikeTime;

/**
 * 小型数据库操作类
 * 
 * 
 */
public class DB {

	/** 数据库名 */
	private static final String DATABASE_NAME = "Ku6.db";
	/** 数据库版本 */
	private static final int DATABASE_VERSION = 5;

	/** 下载表名 */
	public static final String DOWNLOAD_TABLE = "ku6_downloadlist";
	
	/** 点赞或者踩表 */
	public static final String LIKEORUNLIKETIME = "likeOrUnlike_time";
	
	/** 视频表 */
	public static final String VIDEO_TABLE = "video";

	/**
	 * Opened in the constructor and held until close; every method uses it directly.
	 */
	private SQLiteDatabase mSQLiteDatabase;

	public DB(Context context) {

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		mSQLiteDatabase = databaseHelper.getWritableDatabase();
		// This transaction ends only in close(), so writes made through an instance that is never
		// closed are not committed.
		mSQLiteDatabase.beginTransaction();
	}

	/**
	 * db数据库查询操作
	 * 
	 * @param table
	 *            表名
	 * @param projection
	 *            返回哪些列，null 表示返回全部
	 * @param selection
	 *            查询条件，如 tab_name=?
	 * @param selectionArgs
	 *            查询条件的参数
	 * @param sortOrder
	 *            排序顺序
	 */
	public Cursor query(String table, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// An empty table name returns null without touching the database. A query that throws is
		// printed and also returns null.
		if (table.length() == 0)
			return null;
		Cursor cs = null;
		String orderBy = sortOrder;
		// An empty sort string becomes null, which leaves the row order to SQLite's default.
		if (TextUtils.isEmpty(orderBy)) {
			orderBy = null;
		}

		try {

			cs = mSQLiteDatabase.query(table, projection, selection,
					selectionArgs, null, null, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cs;
	}

	/**
	 * db 数据库的insert操作
	 * 
	 * @param table
	 *            数据库表名
	 * @param initialValues
	 *            根据结构中的值创建的新行
	 */
	public long insert(String table, ContentValues initialValues) {
		// Returns -1 when the table name is empty; otherwise it returns SQLiteDatabase.insert's
		// result, which is the new row id or -1 on error.
		long newlongID = -1;
		if (table.length() > 0) {
			newlongID = mSQLiteDatabase.insert(table, "", initialValues);
		}
		return newlongID;
	}

	/**
	 * db 数据库中 delete操作
	 * 
	 * @param table
	 *            表名
	 * @param whereClause
	 *            删除条件，不加where子句会删除该表的所有数据
	 * @param whereArgs
	 *            删除条件的参数
	 * @return 删除的条数
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {

		// Errors are printed and 0 deleted rows is reported.
		int deleteNum = 0;
		try {
			deleteNum = mSQLiteDatabase.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNum;
	}

	/**
	 * db数据库更新操作，没有可更新的数据时插入新数据
	 * 
	 * @param table
	 *            更新那个表的数据
	 * @param initialValues
	 *            更新的值
	 * @param whereClause
	 *            更新条件 app_title = ?
	 * @param whereArgs
	 *            更新条件的参数
	 * @return 资源更新的个数
	 */
	public int update(String table, ContentValues initialValues,
			String whereClause, String[] whereArgs) {

		// Works as an upsert: rows matching whereClause are updated, and the values are inserted
		// as a new row only when no row matched.
		int updateNum = mSQLiteDatabase.update(table, initialValues,
				whereClause, whereArgs);
		long newlongID = 0;
		if (updateNum == 0) {
			newlongID = mSQLiteDatabase.insert(table, "", initialValues);
		}
		// For example, two rows updated returns 2; no match followed by an insert with row id 7
		// returns 1; no match followed by a failed insert (-1) returns 0.
		return newlongID > 0 ? 1 : updateNum;
	}

	/**
	 * 删除数据
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return 删除的条数
	 */
	public int deleteValue(String table, String whereClause,
			String[] whereArgs) {
		// Behaves exactly like delete, so callers may use either one.
		int deleteNum = 0;
		try {
			deleteNum = mSQLiteDatabase.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNum;
	}

	/**
	 * 清空数据
	 * 
	 * @param table
	 *            表名
	 */
	public void deleteAll(String table) {
		try {

			// A null where clause removes every row but keeps the table.
			mSQLiteDatabase.delete(table, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			// The order matters: marking success before endTransaction commits everything done
			// since the constructor, and only after that is the connection closed.
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
			mSQLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Opening a database stored under a lower version number calls onUpgrade.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All three statements share one try block. An SQL error is printed and swallowed, so
			// the tables after the failing statement are not created and no exception reaches the
			// caller.
			try {
				// 点赞或者踩表
				db.execSQL("CREATE TABLE " + LIKEORUNLIKETIME + " ("
						+ likeOrUnlikeTime.USERID + " " + " TEXT" + ","
						+ likeOrUnlikeTime.VIDEOID + " TEXT"
						+ ","
						+ likeOrUnlikeTime.STATEMSG + " TEXT"
						+ ","
						+ likeOrUnlikeTime.TIME + " TEXT"
						+ ");");
				
				// 下载表
				db.execSQL("CREATE TABLE " + DOWNLOAD_TABLE + " ("
						+ DownloadColumns._ID + " " + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
						+ DownloadColumns.URL + " TEXT"
						+ ","
						+ DownloadColumns.TYPE + " INTEGER"
						+ ");");
				
				// 视频表
				db.execSQL("CREATE TABLE " + VIDEO_TABLE + " ("
						+ VideoColumns._ID + " " + " TEXT" + ","
						+ VideoColumns.TITLE + " TEXT"
						+ ","
						+ VideoColumns.DESCRIPTION + " TEXT" 
						+ ","
						+ VideoColumns.NICK + " TEXT"
						+ ","
						+ VideoColumns.PLAYNUM + " TEXT"
						+ ","
						+ VideoColumns.CAINUM + " TEXT"
						+ ","
						+ VideoColumns.COMMENTNUM + " TEXT"
						+ ","
						+ VideoColumns.DINGNUM + " TEXT"
						+ ","
						+ VideoColumns.DURATION + " TEXT"
						+ ","
						+ VideoColumns.UID + " TEXT"
						+ ");");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all three tables whatever oldVersion is, then rebuilds them through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + LIKEORUNLIKETIME);
			db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + VIDEO_TABLE);
			onCreate(db);
		}

	}

}
