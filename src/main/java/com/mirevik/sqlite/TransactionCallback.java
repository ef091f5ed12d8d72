/*
 * Work run inside executeInTransaction; calling status.setRollback() prevents the commit.
 */
package com.mirevik.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public interface TransactionCallback<T> {

	T execute(SQLiteDatabase db,TransactionStatus status)throws SQLiteException;
	
}
