/*
 * Wraps one Android SQLite database behind callback-style query and update methods. The
 * constructor only stores the context and Initializer, so init() has to run before any overload
 * without a SQLiteDatabase argument, because those use the shared database field. Every query
 * overload turns its parameters into strings, opens a cursor through rawQuery, hands it to an
 * extractor, a row handler or a row mapper, and closes it in finally. executeUpdate binds typed
 * parameters to a compiled statement for SQL that DatabaseUtils classes as an update, and sends
 * everything else to execSQL.
 */
package com.mirevik.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SQLiteTemplate {

	private SQLiteOpenHelper helper = null;
	private ErrorHandle errorHandle = null;
	/**
	 * Opened by init and reset by close; every overload without a SQLiteDatabase argument works on
	 * this connection.
	 */
	private SQLiteDatabase database = null;
	private Context context;
	private Initializer initializer;
	
	public SQLiteTemplate(Context context,Initializer initializer){
		this.context = context;
		this.initializer = initializer;
		this.errorHandle = new ErrorHandle();
	}
	
	public void init(){
		// The file name is the Initializer name plus ".db3", so the name "shop" gives shop.db3. A
		// new helper is built on every call, but the database is opened only while the field is
		// still null, so a repeated init keeps the first connection.
		helper = new SQLiteHelper(context, initializer.name()+".db3", initializer.version(),errorHandle,initializer);
		if(database == null){
			// On first open, getWritableDatabase creates or upgrades the file, which is when
			// SQLiteHelper passes onCreate or onUpgrade on to the Initializer.
			database = helper.getWritableDatabase();
		}
	}
	
	/**
	 * Nulling the field after closing lets a later init open a new connection.
	 */
	private void close(){
		if(database != null){
			database.close();
			database = null;
		}
	}
	
	/**
	 * The connection is closed when the template is garbage collected, since close itself is
	 * private.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	/**
	 * 在本事务中不支持事务的进套，即使在实现TransactionCallback着，进行了内部调用另一个本SQLiteTemplate的executeInTransaction，也只会被当成一个事务来处理。
	 * */
	public <T> T executeInTransaction(TransactionCallback<T> transactionCallback)throws SQLiteException{
		// A fresh status is made for each call, so a rollback request never carries over to the
		// next transaction.
		TransactionStatus tt = new TransactionStatus();
		database.beginTransaction();
		try{
			// The commit is marked only when the callback returns normally without setRollback. If
			// it throws, setTransactionSuccessful is skipped, endTransaction in finally rolls the
			// work back, and the exception propagates.
			T r =  transactionCallback.execute(database,tt);
			if(tt.isRollback() == false){
				database.setTransactionSuccessful();
			}
			return r;
		}finally{
			database.endTransaction();
		}
	}
	
	/**
	 * Hands over the shared connection directly, with no transaction or cursor handling.
	 */
	public <T> T execute(SQLiteCallback<T> sqLiteCallback)throws SQLiteException{
		return sqLiteCallback.execute(database);
	}
	
	/**
	 * 同 SQLiteDatabase.rawQuery，但参数中的 null 绑定为 SQL 的 NULL，而不是被拒绝
	 * */
	private static Cursor rawQuery(SQLiteDatabase db,String sql,final String[] params){
		// Binding happens inside the factory with 1-based indexes, so selectionArgs is passed as
		// null. For example, params {"7", null} binds ?1 to '7' and ?2 to NULL.
		return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory(){
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				for (int i = 0; params != null && i < params.length; i++) {
					if(params[i] != null){
						query.bindString(i+1, params[i]);
					}else{
						query.bindNull(i+1);
					}
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
	}
	
	/**
	 * Each non-null parameter goes through String.valueOf, so Integer 42 becomes "42"; null
	 * entries stay null and rawQuery binds them as SQL NULL. The extractor gets the cursor before
	 * its first row and must finish with it before returning, because the cursor is closed in
	 * finally and any error from close is ignored.
	 */
	public <T> T query(SQLiteDatabase db,String sql,Object[] params,ResultSetExtractor<T> extractor)throws SQLiteException{
		String[] stringsParams = null;
		if(params != null){
			stringsParams = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				if(params[i] != null){
					stringsParams[i] = String.valueOf(params[i]);
				}else{
					params[i] = null;
				}
			}
		}
		Cursor cur = null;
		try{
			cur = rawQuery(db, sql, stringsParams);
			return extractor.extractData(cur);
		}finally{
			if(cur != null){
				try{
					cur.close();
				}catch (Throwable e) {}
			}
		}
	}
	public <T> T query(SQLiteDatabase db,String sql,ResultSetExtractor<T> extractor)throws SQLiteException{
		return query(db, sql, null, extractor);
	}
	/**
	 * These shorthand overloads use the shared database field, so init must already have run.
	 */
	public <T> T query(String sql,ResultSetExtractor<T> extractor)throws SQLiteException{
		return query(database, sql, null, extractor);
	}
	public <T> T query(String sql,Object[] params,ResultSetExtractor<T> extractor)throws SQLiteException{
		return query(database, sql, params, extractor);
	}
	
	public void query(SQLiteDatabase db,String sql,Object[] params,RowCallbackHandler handler)throws SQLiteException{
		String[] stringsParams = null;
		if(params != null){
			stringsParams = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				if(params[i] != null){
					stringsParams[i] = String.valueOf(params[i]);
				}else{
					params[i] = null;
				}
			}
		}
		Cursor cur = null;
		try{
			cur = rawQuery(db, sql, stringsParams);
			// The row for which the handler returns true has already been processed; the loop
			// stops before the next moveToNext.
			while(cur.moveToNext()){
				if(handler.processRow(cur)){
					break;
				}
			}
		}finally{
			if(cur != null){
				try{
					cur.close();
				}catch(Throwable t){}
			}
		}
	}
	public void query(SQLiteDatabase db,String sql,RowCallbackHandler handler)throws SQLiteException{
		query(db, sql, null, handler);
	}
	public void query(String sql,Object[] params,RowCallbackHandler handler)throws SQLiteException{
		query(database, sql, params, handler);
	}
	public void query(String sql,RowCallbackHandler handler)throws SQLiteException{
		query(database, sql, null, handler);
	}
	
	public <T> List<T> query(SQLiteDatabase db,String sql,Object[] params,RowMapper<T> rowMapper)throws SQLiteException{
		String[] stringsParams = null;
		if(params != null){
			stringsParams = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				if(params[i] != null){
					stringsParams[i] = String.valueOf(params[i]);
				}else{
					params[i] = null;
				}
			}
		}
		Cursor cur = null;
		try{
			// One status object serves all rows: valid is reset before each row but stop is not,
			// and row numbers start at 1.
			ArrayList<T> list = new ArrayList<T>(32);
			EachStatus status = new EachStatus();
			T t = null;
			cur = rawQuery(db, sql, stringsParams);
			int i = 1;
			while(cur.moveToNext()){
				status.setValid(true);
				// A row is added while still valid and only then is stop checked, so the stopping
				// row is kept unless it was also marked invalid. For example, invalid on row 2 and
				// stop on row 3 returns rows 1 and 3.
				t = rowMapper.mapRow(cur, i++,status);
				if(status.isValid())list.add(t);
				if(status.isStop()){
					break;
				}
			}
			return list;
		}finally{
			if(cur != null){
				try{
					cur.close();
				}catch (Throwable e) {}
			}
		}
	}
	public <T> List<T> query(SQLiteDatabase db,String sql,RowMapper<T> rowMapper)throws SQLiteException{
		return query(db, sql, null, rowMapper);
	}
	public <T> List<T> query(String sql,Object[] params,RowMapper<T> rowMapper)throws SQLiteException{
		return query(database, sql, params, rowMapper);
	}
	public <T> List<T> query(String sql,RowMapper<T> rowMapper)throws SQLiteException{
		return query(database, sql, null, rowMapper);
	}
	
	/**
	 * 此方法能执行所有的SQl操作。但考虑到要执行从数据库里删除表，修改表等操作，所以包含了此方法。在实际的业务逻辑中应该尽可能的使用非此方法版本。
	 * 考虑到在实际的业务中可能需要执行一些像删除表，表结构修改等操作等特殊情况。故此方法将会做两种处理，如果是UPDATE DELETE INSERT语句，则使用 SQLStatement.executeUpdateDelete 和 SQLStatement.executeInsert
	 * 来执行，并只保证返回 int或long类型的值。如果是其它类型的SQL语句，则使用 SQLiteDatabase.execSQL 来执行，并返回0
	 * @param sql 要执行sql语句。在语句中包含了参数替换的特殊符号
	 * @param params 参数数组，此数组顺序将与sql中出现的替换顺序一一对应。值必须是null，Number，String，byte[] 类型，否则将会抛出不支持异常
	 * */
	public long executeUpdate(SQLiteDatabase db,String sql,Object[] params)throws SQLiteException{
		SQLiteStatement statement = null;
		// Trimming lets the statement-type check and the INS prefix test see the first keyword.
		String s = sql.trim();
		try{
			if(DatabaseUtils.getSqlStatementType(s) == DatabaseUtils.STATEMENT_UPDATE){
				statement = db.compileStatement(s);
				if(params != null && params.length > 0){
					for (int i = 0; i < params.length; i++) {
						if(params[i] == null){
							statement.bindNull(i+1);
						}else if(params[i] instanceof Float || params[i] instanceof Double){
							statement.bindDouble(i+1, ((Number)params[i]).doubleValue());
						}else if(params[i] instanceof Number){
							statement.bindLong(i+1, ((Number)params[i]).longValue());
						}else if(params[i] instanceof String){
							statement.bindString(i+1, (String)params[i]);
						}else if(params[i] instanceof byte[]){
							statement.bindBlob(i+1, (byte[])params[i]);
						}else{
							throw new SQLiteException("不支持参数"+params[i]);
						}
					}
				}
				// Statements starting with INS return the new row id from executeInsert; the other
				// update statements return the number of affected rows.
				if(s.substring(0, 3).toUpperCase(Locale.ROOT).equals("INS")){
					return statement.executeInsert();
				}else{
					return statement.executeUpdateDelete();
				}
			}else{
				// SQL that is not an update, such as CREATE or DROP, runs through execSQL and this
				// branch returns 0; params are passed as bind arguments when given.
				if(params == null){
					db.execSQL(s);
				}else{
					db.execSQL(s,params);
				}
				return 0;
			}
		}finally{
			// The compiled statement is closed even when binding or execution throws, and errors
			// from close are ignored.
			if(statement != null)
				try {
					statement.close();
				} catch (Throwable e) {}
		}
	}
	
	public long executeUpdate(SQLiteDatabase db,String sql)throws SQLiteException{
		return executeUpdate(db, sql, null);
	}
	public long executeUpdate(String sql,Object[] params)throws SQLiteException{
		return executeUpdate(database, sql, params);
	}
	public long executeUpdate(String sql)throws SQLiteException{
		return executeUpdate(database, sql, null);
	}
	
	/**
	 * Sends the open helper's create and upgrade callbacks to the Initializer; a null Initializer
	 * is rejected right after super, so construction fails at once.
	 */
	private static class SQLiteHelper extends SQLiteOpenHelper{

		private Initializer initializer;
		
		public SQLiteHelper(Context context, String databaseName,
				int version, DatabaseErrorHandler errorHandler,Initializer initializer) {
			// Passing null as the cursor factory keeps the default cursor for this helper.
			super(context, databaseName, null, version, errorHandler);
			if(initializer == null){
				throw new IllegalArgumentException("Initializer 参数不能为null!");
			}
			this.initializer = initializer;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			initializer.onCreate(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			initializer.onUpgrade(db, oldVersion, newVersion);
		}
	}
	
	public static class ErrorHandle implements DatabaseErrorHandler{
		@Override
		public void onCorruption(SQLiteDatabase dbObj) {
			
		}
	}
}
