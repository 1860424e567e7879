/*
 * Implements DBOperatorInterface on top of a single DB instance. It turns download entities into
 * ContentValues and builds the where clauses for the delete and lookup methods. DB begins a
 * transaction when it opens, so callers must finish with close(), which commits every change made
 * through this operator.
 */
package com.ku6.xmsy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ku6.xmsy.data.DBConfig.DownloadColumns;
import com.ku6.xmsy.data.DBConfig.VideoColumns;
import com.ku6.xmsy.entity.DownLoadEntity;

/**
 * 具体的数据库操作类
 * 
 */
public class DBOperator implements DBOperatorInterface {

	private DB mDb;

	public DBOperator(Context context) {
		openDatabase(context);
	}

	/**
	 * Creates the DB only when none exists yet, so calling this again does not open a second
	 * connection.
	 */
	public void openDatabase(Context context) {

		if (mDb == null) {
			mDb = new DB(context);
		}
	}

	/**
	 * Returns the new row id, or -1 when no DB is open or the insert fails.
	 */
	public long saveDownLoad(DownLoadEntity downLoadEntity) {
		long index = -1;
		if (mDb != null) {
			index = mDb.insert(DB.DOWNLOAD_TABLE,
					getDownLoadValues(downLoadEntity));
		}
		return index;
	}

	/** 清空表数据 */
	public void deleteTable(String tableName) {
		if (tableName.length() > 0 && mDb != null) {
			mDb.deleteAll(tableName);
		}
	}

	/** 删除点赞或者踩的记录 */
	@Override
	public void deleteLikeOrUnlikeByUidAndVid(String tableName, String uid, String vid) {
		// The column names are written out literally here, so they must stay equal to
		// likeOrUnlikeTime.USERID and VIDEOID.
		String selection = "userid = ? and videoid = ?";
		String[] selectionArgs = {uid, vid};
		mDb.delete(tableName, selection, selectionArgs);
	}
	/**
	 * 根据访问的路劲是否存在 true存在 false不存在
	 */
	public boolean isExistDownLoad(String downLoadUrl) {
		boolean exist = false;
		if (mDb != null) {
			// Matches the url column exactly; any row count above zero counts as present.
			String selection = DownloadColumns.URL + "=? ";
			String[] selectionArgs = { downLoadUrl };
			Cursor cs = mDb.query(DB.DOWNLOAD_TABLE, null, selection, selectionArgs,
					null);
			if (cs.getCount() > 0)
				exist = true;

			cs.close();
		}
		return exist;
	}

	/** 根据下载地址删除下载记录 */
	public void deleteDownloadByUrl(String itemTable, String url) {
		String whereClause = DownloadColumns.URL + " = ?";
		String[] whereArgs = { url };
		mDb.delete(itemTable, whereClause, whereArgs);
	}

	/** 根据vid删除视频记录 */
	@Override
	public void deleteVideoByVid(String tableName, String vid) {
		String whereClause = VideoColumns._ID + " = ?";
		String[] whereArgs = { vid };
		mDb.delete(tableName, whereClause, whereArgs);
		
	}

	/** 关闭数据库 */
	public void close() {
		// Commits and closes the database through DB.close.
		if (mDb != null) {
			mDb.close();
		}
	}

	/**
	 * Only URL and TYPE are stored; AUTOINCREMENT fills the id column.
	 */
	public ContentValues getDownLoadValues(DownLoadEntity downloadentity) {
		ContentValues values = new ContentValues();
		values.put(DownloadColumns.URL, downloadentity.getDownloadurl());
		values.put(DownloadColumns.TYPE, downloadentity.getUpdateType());
		return values;
	}
}
