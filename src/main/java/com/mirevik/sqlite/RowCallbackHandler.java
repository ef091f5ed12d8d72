package com.mirevik.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

public interface RowCallbackHandler {

	/**
	 * 游标每移动一次，就调用此方法
	 * @param cursor 数据数据的游标，此游标已经移动了。不需要在此方法里自行调用 cursor.moveToNext
	 * @return boolean 如果返回true，则表示停止遍历
	 * @throws SQLiteException 抛出的异常会终止查询，并继续向调用者传播
	 * */
	boolean processRow(Cursor cursor)throws SQLiteException;
	
}
