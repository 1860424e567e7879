/*
 * Declares the database operations that callers get from DBFactory: saving and looking up download
 * records, deleting rows by url, user id or video id, clearing whole tables, and closing.
 */
package com.ku6.xmsy.data;

import com.ku6.xmsy.entity.DownLoadEntity;

/**
 * 具体的数据库操作接口， 有那些功能。
 * 
 * 
 */
public interface DBOperatorInterface {

	public abstract long saveDownLoad(DownLoadEntity downLoadEntity);

	/** 清空表数据 */
	public abstract void deleteTable(String tableName);

	/** 根据访问的路劲是否存在 true存在 false不存在 */
	public abstract boolean isExistDownLoad(String downLoadUrl);

	/** 根据下载地址删除下载记录 */
	public abstract void deleteDownloadByUrl(String itemTable, String url);

	/** 删除点赞或者踩的记录 */
	public abstract void deleteLikeOrUnlikeByUidAndVid(String name, String uid, String vid);
	
	/** 根据vid删除视频记录 */
	public abstract void deleteVideoByVid(String name, String vid);
	
	/**
	 * Ends the session; in DBOperator this commits the open transaction.
	 */
	public abstract void close();


}
