/*
 * Runs arbitrary work against the template's shared database, outside any transaction.
 */
package com.mirevik.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public interface SQLiteCallback<T> {

	T execute(SQLiteDatabase db)throws SQLiteException;
	
}
