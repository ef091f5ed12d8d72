/*
 * Supplies the database file name and version, plus the create and upgrade hooks that
 * SQLiteTemplate's helper forwards to.
 */
package com.mirevik.sqlite;

import android.database.sqlite.SQLiteDatabase;

public interface Initializer {

	/**
	 * 返回数据库文件的名称
	 * */
	String name();
	/**
	 * 返回数据库的版本号
	 * */
	int version();
	/**
	 * 第一次创建数据时，会调用此实现，在此实现中可以创建数据库表格等
	 * */
	void onCreate(SQLiteDatabase db);
	/**
	 * 数据库升级了就会调用这里实现数据的迁移。要注意实现不同版本升级时的表结构与数据的修改。
	 * */
	void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);
}
