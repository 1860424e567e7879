/*
 * Each call builds a new DBOperator, which opens its own DB connection and transaction.
 */
package com.ku6.xmsy.data;

import android.content.Context;

/**
 * 数据库操作的工厂类
 * 
 */
public class DBFactory {

	public static DBOperatorInterface NewDbOperator(Context c) {
		return new DBOperator(c);
	} 
}
