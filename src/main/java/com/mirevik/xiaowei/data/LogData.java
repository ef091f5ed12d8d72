/*
 * Persists device log entries as rows of the logs100 table and reads them back as LogData objects.
 * Every database call goes through DatabaseContext.template(), either directly or inside a
 * SQLiteCallback that receives the open SQLiteDatabase. Reads share one path: the query helpers
 * build a where clause, queryWithCondition prepends a fixed 13-column select, and query maps each
 * cursor row by column position. The count helpers go through queryTotalWithCondition in the same
 * way. Log types 10 to 19 are treated as alarms and 20 to 29 as album entries, and a record's
 * objid is rebuilt from its log type, factory and source ID whenever getObjID is called.
 */
package com.mirevik.xiaowei.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.mirevik.sqlite.EachStatus;
import com.mirevik.sqlite.ResultSetExtractor;
import com.mirevik.sqlite.RowMapper;
import com.mirevik.sqlite.SQLiteCallback;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogData implements Serializable {
	
	/**
	 * RECID of this record in logs100. It stays -1 until saveToDB or query sets it, which is why
	 * deleteIt only trusts values above 0.
	 */
	private long rowid = -1;
	/**
	 * Cached object ID. getObjID overwrites it on every call, so a value read from the objid
	 * column is replaced by the generated one.
	 */
	private String objID;
	private DataDefines.VideoDeviceFactory factory;
	private DataDefines.LogType logType;
	private String sourceID;
	/**
	 * Text timestamps. saveToDB fills them as yyyy-MM-dd HH:mm:ss, and the section and per-day
	 * queries match on the leading yyyy-MM-dd text, so values set through the setters need the
	 * same layout to be grouped or counted by day.
	 */
	private String occurTime;
	private DataDefines.DeviceType deviceType;
	private DataDefines.ReadStatus readStatus;
	private String url;
	private DataDefines.UrlType urlType;
	private String storageTime;
	private String deviceID;
	private String deviceName;
	
	/**
	 * 删除行，通过RECID号
	 * @param rowid
	 * @return
	 */
	public static boolean deleteRow(final long rowid){
		// The delete runs inside a template callback so it gets the open database. Success means
		// the reported count is exactly 1, so a RECID with no row returns false.
		long c= DatabaseContext.template().execute(new SQLiteCallback<Long>() {
   		 
            @Override
            public Long execute(SQLiteDatabase db) throws SQLiteException { 
         	   return  DatabaseContext.template().executeUpdate(db, "delete from logs100 where RECID=?",new Object[]{rowid});
            }
        });
		
		
		
		return(c==1);
	}
	
	/**
	 * 删除指定对象ID的日志
	 * @param objID
	 * @return
	 */
	public static boolean deleteRecord(final String objID){
        
		// Same pattern as deleteRow but keyed by objid; it reports false when the count is
		// anything other than 1.
		long c= DatabaseContext.template().execute(new SQLiteCallback<Long>() {
			 
            @Override
            public Long execute(SQLiteDatabase db) throws SQLiteException { 
         	   return  DatabaseContext.template().executeUpdate(db, "delete from logs100 where objid=?",new Object[]{objID});
            }
        });
		
		
		return(c==1);
	}
	
	
	/**
	 * 删除日志
	 * @return
	 */
	public boolean deleteIt(){
		// Deletion by RECID is tried first when this object has one. If that does not succeed, the
		// generated object ID is used instead, so an object that was never saved or loaded can
		// still remove its stored copy as long as log type, factory and source ID are set.
		boolean b = false;
		if(rowid>0)
			b = deleteRow(rowid);
		if(!b)
			b = LogData.deleteRecord(this.getObjID());
		return b;
	}
	
	private boolean saveToDB(SQLiteDatabase db){
		
		// A missing storage time becomes the current local time, and a missing occur time copies
		// it, so a fresh entry gets both times stored with the same text.
		if(storageTime==null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			storageTime = sdf.format(new Date());
		}
		if(occurTime==null)
			occurTime = storageTime;
		
		
		try{
			
			// getObjID is evaluated here, so objID is regenerated from the current type, factory
			// and source ID, and the value executeUpdate returns for this insert is kept as rowid.
			// Every enum field must be set, because getValue or getCode is called on each one.
			rowid = DatabaseContext.template().executeUpdate(db,"insert into logs100 (objid"
					 +",logtype" 
					 +",facid"
					 +",srcid"
					 +",occurtime"
					 +",deviceid"
					 +",devicename"
					 +",devtype"
					 +",status"
					 +",url"
					 +",urltype"
					 +",storagetime"
					 + ")values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
							 getObjID()
							 ,logType.getValue()
							 ,factory.getCode()
							 ,sourceID
							 ,occurTime
							 ,deviceID
							 ,deviceName
							 ,deviceType.getValue()
							 ,readStatus.getValue()
							 ,url
							 ,urlType.getValue()
							 ,storageTime
					 });
			
		}catch(SQLiteConstraintException e){
			// 记录已存在时取回已有记录的RECID
			rowid = DatabaseContext.template().query("select RECID from logs100 where objid=?", 
					new Object[]{this.getObjID()}, new ResultSetExtractor<Long>(){
		            	 @Override
		            	 public Long extractData(Cursor rs) throws SQLiteException {
		            		 	// Only the first matching row is used; the loop returns on its
		            		 	// first pass.
		            		 	while(rs.moveToNext()){
		            		 		return rs.getLong(0);
		            		 	}
		            		 	// No row has this objid, so the original constraint exception is
		            		 	// rethrown. Because it is thrown from inside a catch clause, the
		            		 	// SQLiteException clause below does not handle it, and it
		            		 	// propagates out of saveToDB.
		            		 	throw(e);
		            	 }
			});
			
		}
		 catch(SQLiteException e){
			// Any other SQLite error is printed and reported as not saved. rowid keeps its
			// previous value.
			e.printStackTrace();
			return false;
		}
		
		// Reached after a new insert or after an existing row's RECID was recovered; both outcomes
		// count as saved.
		return true;
	}
	
	public boolean saveToDB(){
		// Public entry point: the private overload runs inside a template callback so it receives
		// the open database.
		return DatabaseContext.template().execute(new SQLiteCallback<Boolean>(){
		 
            @Override
            public Boolean execute(SQLiteDatabase db) throws SQLiteException { 
            	return saveToDB(db);
            }
        });
	}
	
	public static void deleteAll(){
		// Removes every row of every log type, with no filter.
		DatabaseContext.template().executeUpdate("delete from logs100");
	}
	
	public static void markReaded(final long rowid){
		// The status check makes the update skip rows that are already marked read. The count is 0
		// when the row is missing or already read, and 1 when it changed.
		long count = DatabaseContext.template().executeUpdate("update logs100 set status=? where RECID=? and status <> ?", new Object[]{DataDefines.ReadStatus.Readed.getValue(),rowid,DataDefines.ReadStatus.Readed.getValue()});
		Log.d("ceshi", String.valueOf(count));
	}
	
	/**
	 * Same as the RECID version but keyed by objid; no count is logged.
	 */
	public static void markReaded(final String objID){
		DatabaseContext.template().executeUpdate("update logs100 set status=? where objid=? and status <> ?", new Object[]{DataDefines.ReadStatus.Readed.getValue(),objID,DataDefines.ReadStatus.Readed.getValue()});
	}
	
	/**
	 * 带查询条件的日志表数据检索
	 * @param sql
	 * @param parameters
	 * @return
	 */
	public static List<LogData> query(String sql, Object[] parameters){
		
		// The mapper reads columns by position. Any sql passed here must select RECID, objid,
		// logtype, facid, srcid, occurtime, deviceid, devicename, devtype, status, url, urltype
		// and storagetime in this order, as queryWithCondition does.
		return DatabaseContext.template().query(sql, parameters, new RowMapper<LogData>(){
		  
            @Override
            public LogData mapRow(Cursor cursor, int rowNumber, EachStatus EachStatus) throws SQLiteException { 
            	LogData ld = new LogData();
	        	 ld.rowid = cursor.getLong(0);
	        	 ld.objID= cursor.getString(1);
	        	 // Stored codes are turned back into enums through each type's converter. facid is
	        	 // read as text, and the other type columns are read as integers.
	        	 ld.logType = DataDefines.LogType.toLogType(cursor.getInt(2));
	        	 ld.factory = DataDefines.VideoDeviceFactory.toDeviceFactory(cursor.getString(3));
	        	 ld.sourceID = cursor.getString(4);
	        	 ld.occurTime = cursor.getString(5);
	        	 ld.deviceID = cursor.getString(6);
	        	 ld.deviceName = cursor.getString(7);
	        	 ld.deviceType = DataDefines.DeviceType.toDeviceType(cursor.getInt(8));
	        	 ld.readStatus = DataDefines.ReadStatus.toReadStatus(cursor.getInt(9));
	        	 ld.url = cursor.getString(10);
	        	 ld.urlType = DataDefines.UrlType.toUrlType(cursor.getInt(11));
	        	 ld.storageTime = cursor.getString(12);
	        	 return ld;
            }
           });
		
		
		
		
	}
	
	/**
	 * 不带复杂条件的日志查询
	 * @param condition
	 * @param parameters
	 * @return
	 */
	public static List<LogData> queryWithCondition(String condition, Object[] parameters){
		
		
    
		// condition is appended right after where, so it must be non-empty. It may carry its own
		// order by and limit clauses, as the paging helpers do, and its ? marks are bound from
		// parameters.
		StringBuilder sb = new StringBuilder(512);
		sb.append("select RECID,objid,logtype,facid,srcid,occurtime,deviceid,devicename,devtype,status,url,urltype,storagetime ");
		sb.append("from logs100 where ").append(condition);
		return query(sb.toString(), parameters);
		
		
	}
	
	/**
	 * 返回查询结果的总记录数
	 * @param sql
	 * @param parameters
	 * @return
	 */
	public static int queryTotal(String sql, Object[] parameters){
		
		return DatabaseContext.template().query(sql, parameters, new ResultSetExtractor<Integer>(){
			 
            @Override
            public Integer extractData(Cursor cursor) throws SQLiteException { 
            	 // Only the first column of the first row is returned; an empty result gives 0.
            	 while(cursor.moveToNext()){
            		 return cursor.getInt(0);
            	 }
            	 return 0;
            }
           });
		
	}
	
	
	/**
	 * Counts the rows matching condition, with the same where-clause rules as queryWithCondition.
	 */
	public static int queryTotalWithCondition(String condition, Object[] parameters){
		StringBuilder sb = new StringBuilder(512);
		sb.append("select count(*) ");
		sb.append("from logs100 where ").append(condition);
		return queryTotal(sb.toString(), parameters);
	}
	
	
	public static LogData query(long rowid){
		
		StringBuilder sb = new StringBuilder(256);
		// The RECID is written into the SQL text, so no parameters are passed.
		sb.append("recid = ").append(rowid);
		List<LogData> list = LogData.queryWithCondition(sb.toString(), null); 
		// A missing row gives null instead of an empty list.
		if(list==null || list.size()<=0) return null;
		return list.get(0);
		
	}


	/**
	 * 查询指定ID的日志记录之后的数据
	 * @param factory 指定厂商号
	 * @param deviceID 指定设备ID
	 * @param rowid -1表示从头开始
	 * @param count
	 * @return
	 */
	public static List<LogData> queryAfter(DataDefines.VideoDeviceFactory factory, String deviceID, long rowid, int count){

		StringBuilder sb = new StringBuilder(256);
		// -1 means there is no lower bound; otherwise only rows with a larger RECID qualify.
		if(rowid!=-1)
			sb.append("recid > ").append(rowid).append(" and ");
		sb.append("facid = ? and deviceid = ? ");
		// Example: rowid 50 and count 20 give recid > 50 and facid = ? and deviceid = ? order by
		// rowid desc limit 20. That returns the 20 rows with the highest rowid above 50, not the
		// 20 right after 50.
		sb.append("order by rowid desc limit ").append(count);
		List<LogData> list = LogData.queryWithCondition(sb.toString(), new Object[]{factory.getCode(), deviceID}); 
		return list;

	}


	/**
	 * 查询指定ID的日志记录之前的数据
	 * @param factory 指定厂商号
	 * @param deviceID 指定设备ID
	 * @param rowid 使用Long.MAX_VALUE表示从头开始
	 * @param count
	 * @return
	 */
	public static List<LogData> queryBefore(DataDefines.VideoDeviceFactory factory, String deviceID, long rowid, int count){

		StringBuilder sb = new StringBuilder(256);

		// The upper bound is always applied, so Long.MAX_VALUE is the way to start from the top;
		// count becomes the limit.
		sb.append("recid < ").append(rowid).append(" and ");
		sb.append("facid = ? and deviceid = ? ");
		sb.append("order by rowid desc limit ").append(count);

		List<LogData> list = LogData.queryWithCondition(sb.toString(), new Object[]{factory.getCode(), deviceID}); 
		return list;

	}
	
	public static List<LogData> queryAlarmAfter(long rowid,String occtime,int count){
		
		
		
		
		StringBuilder sb = new StringBuilder(256);
		// Stays null for the first page, because the condition then has no ? marks.
		Object[] parameters = null;
		if(rowid!=-1){//rowid为-1时从头开始
			// After the first page, rows must be at least as recent as occtime, and the anchor row
			// itself is excluded by its recid. occtime is the only bound parameter.
			sb.append("occurtime >= ? and recid <> ").append(rowid).append(" and ");
			parameters = new Object[]{occtime};
		}
		sb.append("logtype >=10 and logtype <= 19 ");
		// Newest occurrence comes first, with recid breaking ties; queryAlarmBefore pages through
		// the same order.
		sb.append("order by occurtime desc, recid desc limit ").append(count);
		
		
		List<LogData> list = LogData.queryWithCondition(sb.toString(), parameters);
		return list;
		
		
	}
	
	public static List<LogData> queryAlarmBefore(long rowid,String occtime,int count){
		
		StringBuilder sb = new StringBuilder(256);
		// Rows after the anchor in the list's order: older, or as old with a smaller recid.
		sb.append("(occurtime < ? or (occurtime = ? and recid < ").append(rowid).append(")) and ");
		sb.append("logtype >=10 and logtype <= 19 ");
		sb.append("order by occurtime desc, recid desc limit ").append(count);
		
		// occtime fills both ? marks, once for the strictly-older test and once for the equal-time
		// test; rowid is embedded in the text.
		List<LogData> list = LogData.queryWithCondition(sb.toString(), new Object[]{occtime, occtime});
		
		return list;
		
		
	}
	
	/**
	 * 查询通过ID之后的相册数据
	 * @param rowid -1表示从头开始
	 * @param count
	 * @return
	 */
	public static List<LogData> queryAlbumAfter(long rowid, int count){
		StringBuilder sb = new StringBuilder(256);
		// Same paging rule as queryAfter, limited to album log types 20 to 29 across all devices.
		if(rowid!=-1)
			sb.append("recid > ").append(rowid).append(" and ");
		sb.append("logtype >=20 and logtype <= 29 ");
		sb.append("order by rowid desc limit ").append(count);
		
		List<LogData> list = LogData.queryWithCondition(sb.toString(), null);
		return list;
		
	}
	
	/**
	 * 查询通过ID之前的相册数据，使用Long.MAXVALUE可以查看头部信息
	 * @param rowid
	 * @param count
	 * @return
	 */
	public static List<LogData> queryAlbumBefore(long rowid, int count){
		StringBuilder sb = new StringBuilder(256);

		// Always bounded above; Long.MAX_VALUE gives the newest album rows first.
		sb.append("recid < ").append(rowid).append(" and ");
		sb.append("logtype >=20 and logtype <= 29 ");
		sb.append("order by rowid desc limit ").append(count);
		
		List<LogData> list = LogData.queryWithCondition(sb.toString(), null);
		return list;
	}
	
	/**
	 * 查询相册数据，各个分节
	 * @return
	 */
	public static List<SectionDate> queryAlbumSections(){
		// substr(occurtime,1,10) takes the yyyy-MM-dd prefix, so rows are grouped per day and
		// counted, with the newest day first.
		String sql="SELECT substr(occurtime,1,10) SECTION,count(*) CN FROM logs100" 
				 + " where logtype >=20 and logtype <= 29 group by substr(occurtime,1,10) order by substr(occurtime,1,10) desc";
		// One formatter is shared by every row of this query and turns the day text back into a
		// Date.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return DatabaseContext.template().query(sql, new RowMapper<SectionDate>(){
			 @Override
	            public SectionDate mapRow(Cursor cursor, int rowNumber, EachStatus EachStatus) throws SQLiteException { 
	            	SectionDate sd = new SectionDate();
	            	sd.setStringDate(cursor.getString(0));
	            	try {
						// A day text that does not parse is only printed. The section is still
						// returned with its text and count, but setDate is not called.
						sd.setDate(sdf.parse(sd.getStringDate()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
	            	sd.setCount(cursor.getInt(1));
	            	return sd;
	            }
		});
	}
	
	
	
	/**
	 * 查询通过指定设备ID在rowid之后的相册数据
	 * @param factory
	 * @param deviceID
	 * @param rowid -1表示从头开始
	 * @param count
	 * @return
	 */
	public static List<LogData> queryAlbumAfter(DataDefines.VideoDeviceFactory factory, String deviceID, long rowid, int count){
		StringBuilder sb = new StringBuilder(256);
		// Device-scoped version of queryAlbumAfter: -1 drops the RECID bound, and the factory code
		// and device ID are bound to the two ? marks.
		if(rowid!=-1)
			sb.append("recid > ").append(rowid).append(" and ");
		sb.append("facid=? and deviceid = ? and logtype >=20 and logtype <= 29 ");
		sb.append("order by rowid desc limit ").append(count);
		
		List<LogData> list = LogData.queryWithCondition(sb.toString(), new Object[]{factory.getCode(), deviceID});
		return list;
	}
	
	
	/**
	 * 查询通过指定设备ID在rowid之前的相册数据
	 * @param factory
	 * @param deviceID
	 * @param rowid
	 * @param count
	 * @return
	 */
	public static List<LogData> queryAlbumBefore(DataDefines.VideoDeviceFactory factory, String deviceID, long rowid, int count){
		StringBuilder sb = new StringBuilder(256);

		// Always bounded above, like the album query without a device filter.
		sb.append("recid < ").append(rowid).append(" and ");
		sb.append("facid=? and deviceid = ? and logtype >=20 and logtype <= 29 ");
		sb.append("order by rowid desc limit ").append(count);
		
		List<LogData> list = LogData.queryWithCondition(sb.toString(), new Object[]{factory.getCode(), deviceID});
		return list;
	}
	
	
	/**
	 * 根据指定设备ID查询相册数据，各个分节的信息
	 * @param factory
	 * @param deviceID
	 * @return
	 */
	public static List<SectionDate> queryAlbumSections(DataDefines.VideoDeviceFactory factory, String deviceID){
		StringBuilder sql=new StringBuilder(512);
		sql.append("SELECT substr(occurtime,1,10) SECTION,count(*) CN FROM logs100" 
				 + " where logtype >=20 and logtype <= 29 and ").append("facid=? and deviceid = ?").append(" group by substr(occurtime,1,10) order by substr(occurtime,1,10) desc");
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The factory code and device ID are bound, in that order, to the two ? marks.
		return DatabaseContext.template().query(sql.toString(), new Object[]{factory.getCode(), deviceID}, new RowMapper<SectionDate>(){
			 @Override
	            public SectionDate mapRow(Cursor cursor, int rowNumber, EachStatus EachStatus) throws SQLiteException { 
	            	SectionDate sd = new SectionDate();
	            	sd.setStringDate(cursor.getString(0));
	            	try {
						sd.setDate(sdf.parse(sd.getStringDate()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
	            	sd.setCount(cursor.getInt(1));
	            	return sd;
	            }
		});
	}
	
	/**
	 * 按日期查询数据的条数
	 * @param date
	 * @return
	 */
	public static int totalINDate(Date date){
		// The day is formatted as yyyy-MM-dd and matched with like as a prefix of occurtime,
		// counting every log type. The text is placed in the SQL directly, so no parameters are
		// passed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String qryDay = sdf.format(date);
		StringBuilder where = new StringBuilder(64);
		where.append("occurtime like '").append(qryDay).append("%'");
		return queryTotalWithCondition(where.toString(), null);
	}
	
	/**
	 * 按日期查询报警数据的条数
	 * @param date
	 * @return
	 */
	public static int totalAlarmINDate(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String qryDay = sdf.format(date);
		StringBuilder where = new StringBuilder(64);
		where.append("logtype >= 10 and logtype <= 19 and occurtime like '").append(qryDay).append("%'");
		return queryTotalWithCondition(where.toString(), null);
	}
	
	
	/**
	 * 按日期查询相册数据的条数
	 * @param date
	 * @return
	 */
	public static int totalAlbumINDate(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String qryDay = sdf.format(date);
		StringBuilder where = new StringBuilder(64);
		where.append("logtype >= 20 and logtype <= 29 and occurtime like '").append(qryDay).append("%'");
		return queryTotalWithCondition(where.toString(), null);
	}
	

	/**
	 * 查询相册数据总数
	 * @return
	 */
	public static int totalAlbum(){
		return queryTotalWithCondition("logtype >= 20 and logtype <= 29",null);
	}
	
	/**
	 * 查询报警数据总数
	 * @return
	 */
	public static int totalAlarm(){
		return queryTotalWithCondition("logtype >= 10 and logtype <= 19",null);
	}
	

	/**
	 * 统计指定日期中recid不小于rowid的相册数据条数
	 * @param date
	 * @param rowid
	 * @return
	 */
	public static int indexOfAlbumINDate(Date date, long rowid){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String qryDay = sdf.format(date);
		StringBuilder where = new StringBuilder(64);
		where.append("logtype >= 20 and logtype <= 29 and occurtime like '").append(qryDay).append("%' and recid >= ").append(rowid);
		return queryTotalWithCondition(where.toString(), null);
	}
	
	/**
	 * 返回未读报警数据的条数，最大限定在101
	 * @return
	 */
	public static int queryNotReadAlarmData(){
		// The inner select stops after 101 unread alarm rows, so the scan can end early and the
		// result lies between 0 and 101.
		return DatabaseContext.template().query(
				"SELECT count(*) FROM (select objid from logs100 where status=? and logtype >=10 and logtype <= 19 limit 101)"
				, new Object[]{DataDefines.ReadStatus.NotRead.getValue()}, 
				new ResultSetExtractor<Integer>(){
					@Override
            public Integer extractData(Cursor cursor) throws SQLiteException { 
				 while(cursor.moveToNext()){
        		      return cursor.getInt(0);
        	       }
        	return 0;
            }});
	}
	
	
	
	
	/**
	 * 生成对象ID
	 * @param logType
	 * @param factory
	 * @param sourceID
	 * @return
	 */
	public final static String generateObjectID(DataDefines.LogType logType, DataDefines.VideoDeviceFactory factory, String sourceID){
		StringBuilder sb = new StringBuilder(60);
		// Joins the log type value, factory code and source ID with hyphens; for instance, a type
		// value of 21, code A and source 77 give 21-A-77. Entries with the same three parts share
		// one object ID.
		sb.append(logType.getValue()).append("-").append(factory.getCode()).append("-").append(sourceID);
		return sb.toString();
	}


	public long getRowid() {
		return rowid;
	}

	public String getObjID() {
		// The ID is rebuilt on each call rather than read from the field, so it always reflects
		// the current type, factory and source ID.
		objID = LogData.generateObjectID(logType, factory, sourceID);
		return objID;
	}


	public DataDefines.VideoDeviceFactory getFactory() {
		return factory;
	}


	public DataDefines.LogType getLogType() {
		return logType;
	}


	public String getSourceID() {
		return sourceID;
	}


	public String getOccurTime() {
		return occurTime;
	}


	public String getDeviceID() {
		return deviceID;
	}
	
	public DataDefines.DeviceType getDeviceType() {
		return deviceType;
	}


	public DataDefines.ReadStatus getReadStatus() {
		return readStatus;
	}

	
	public String getUrl() {
		return url;
	}

	
	public DataDefines.UrlType getUrlType() {
		return urlType;
	}

	
	public String getStorageTime() {
		return storageTime;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setFactory(DataDefines.VideoDeviceFactory factory) {
		this.factory = factory;
	}

	public void setLogType(DataDefines.LogType logType) {
		this.logType = logType;
	}


	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public void setOccurTime(String occurTime) {
		this.occurTime = occurTime;
	}


	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setDeviceType(DataDefines.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setReadStatus(DataDefines.ReadStatus readStatus) {
		this.readStatus = readStatus;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setUrlType(DataDefines.UrlType urlType) {
		this.urlType = urlType;
	}

	public void setStorageTime(String storageTime) {
		this.storageTime = storageTime;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	
}
