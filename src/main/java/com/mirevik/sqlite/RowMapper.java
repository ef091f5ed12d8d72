package com.mirevik.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

public interface RowMapper<T> {

	/**
	 * 游标每移动一次，就调用此方法
	 * @param cursor 数据数据的游标，此游标已经移动了。不需要在此方法里自行调用 cursor.moveToNext
	 * @param rowNum 行数，从1开始
	 * @param status 用来控件停止遍历行的状态对象
	 * @return 返回的定义的数据对象,如果状态是 无效,返回的对象将不进入最终结果集
	 * @throws SQLiteException 抛出的异常会终止查询，并继续向调用者传播
	 * */
	T mapRow(Cursor cursor, int rowNum,EachStatus status)throws SQLiteException;
	
}
