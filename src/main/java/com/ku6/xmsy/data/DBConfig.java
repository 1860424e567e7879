/*
 * Column-name constants for the three tables. DB uses them to build its CREATE TABLE statements,
 * and DBOperator uses them in where clauses.
 */
package com.ku6.xmsy.data;

import android.provider.BaseColumns;

/** 数据库结构配置 */
public class DBConfig {

	/**
	 * _ID names the autoincrement integer key. URL is the column that isExistDownLoad and
	 * deleteDownloadByUrl match on.
	 */
	public static final class DownloadColumns{
		
		/** id */
		public static final String _ID = "id";
		
		public static final String URL = "url";
		
		public static final String TYPE = "type";
		
	}
	
	/**
	 * Only the four names declared here are columns of the table that DB creates; the BaseColumns
	 * names this class inherits are not.
	 */
	public static final class likeOrUnlikeTime implements BaseColumns{
		/** 用户id */
		public static final String USERID= "userid";
		/** 视频id */
		public static final String VIDEOID = "videoid";
		/** 状态信息 */
		public static final String STATEMSG = "statemsg";
		/** 喜欢或者讨厌的时间戳 */
		public static final String TIME = "time";
		
	}
	
	/**
	 * _ID maps to the text column vid, which is the column deleteVideoByVid matches.
	 */
	public static final class VideoColumns{
		/** 视频id */
		public static final String _ID = "vid";
		/** 视频标题 */
		public static final String TITLE = "title";
		/** 视频描述 */
		public static final String DESCRIPTION= "description";
		/** 作者昵称 */
		public static final String NICK = "nick";
		/** 播放数 */
		public static final String PLAYNUM = "playNum";
		/** 踩的个数 */
		public static final String CAINUM = "caiNum";
		/** 评论的条数 */
		public static final String COMMENTNUM = "commentNum";
		/** 顶的个数 */
		public static final String DINGNUM = "dingNum";
		/** 播放时长 */
		public static final String DURATION = "duration";
		/** uid */
		public static final String UID = "uid";
		
	}
	
	
}
