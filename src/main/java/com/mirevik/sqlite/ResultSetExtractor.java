/*
 * Turns a whole query cursor into one result value.
 */
package com.mirevik.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

public interface ResultSetExtractor<T> {

	T extractData(Cursor cursor) throws SQLiteException;
	
}
