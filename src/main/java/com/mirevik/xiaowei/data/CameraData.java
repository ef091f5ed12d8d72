/*
 * Keeps camera records in the SQLite table cameras100 and mirrors them in a static map keyed by
 * object ID, the factory code, a dash and the camera ID. Each static accessor first calls
 * refreshCameras, which loads the table into the map once; after that, reads are served from the
 * map, while writes change both the map and the table. updateCameraList replaces the whole set,
 * keeps the sync and storage times of cameras that stay, and rewrites the table. getCameraData
 * builds a placeholder when no record matches.
 */
package com.mirevik.xiaowei.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mirevik.sqlite.EachStatus;
import com.mirevik.sqlite.RowMapper;
import com.mirevik.sqlite.SQLiteCallback;
import com.mirevik.sqlite.SQLiteTemplate;
import com.mirevik.sqlite.TransactionCallback;
import com.mirevik.sqlite.TransactionStatus;
import com.mirevik.xiaowei.data.DataDefines.RecordStatus;
import com.mirevik.xiaowei.data.DataDefines.VideoDeviceFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CameraData implements Serializable
{
	/**
	 * The load runs only while isInitMaps is false, so after the first call the map, not the
	 * table, is what reads see; synchronized so two threads cannot load at once.
	 */
	private static synchronized void refreshCameras(SQLiteDatabase db)
	{
		if (!isInitMaps)
		{
			StringBuilder sb = new StringBuilder(512);
			sb.append("select RECID,objid,facid,cameraid,cameraname,channelno," + "devicesn,synctime,isencrypt,isshared,picurl,"
					+ "status,storagetime from cameras100 ").append("order by storagetime");
			DatabaseContext.template().query(db, sb.toString(), new RowMapper<CameraData>(){
				@Override
				public CameraData mapRow(Cursor c, int row, EachStatus status) throws SQLiteException
				{
					CameraData result = new CameraData();
					// Column indexes follow the order of the select list above; changing that list
					// means changing these indexes.
					result.rowID = c.getLong(0);
					result.objID = c.getString(1);
					result.factory = DataDefines.VideoDeviceFactory.toDeviceFactory(c.getString(2));
					result.cameraID = c.getString(3);
					result.cameraName = c.getString(4);
					result.channelNO = c.getInt(5);
					result.deviceSN = c.getString(6);
					result.syncTime = c.getString(7);
					// Flags are stored as integers, and any nonzero value reads as true.
					result.isEncrypt = (c.getInt(8) != 0);
					result.isShared = (c.getInt(9) != 0);
					result.pictureUrl = c.getString(10);
					result.recordStatus = DataDefines.RecordStatus.toRecordStatus(c.getInt(11));
					result.storageTime = c.getString(12);

					// Each row is put into the map under the objid stored in the table, not one
					// recomputed from cameraID and factory.
					cameraMaps.put(result.objID, result);
					return result;
				}});
			isInitMaps = true;
		}
	}

	public static Collection<CameraData> getCameraDataList()
	{
		DatabaseContext.template().execute(new SQLiteCallback<Boolean>(){
			@Override
			public Boolean execute(SQLiteDatabase db) throws SQLiteException
			{
				refreshCameras(db);
				return true;
			}});

		Collection<CameraData> result;
		Collection<CameraData> cols = cameraMaps.values();
		if (cols != null)
		{
			// The values are copied and sorted by deviceSN, giving callers a snapshot ordered by
			// serial number; every camera needs a non-null deviceSN or compareTo throws.
			ArrayList<CameraData> list = new ArrayList<CameraData>(cols.size());
			list.addAll(cols);
			Collections.sort(list, new Comparator<CameraData>(){

				@Override
				public int compare(CameraData lhs, CameraData rhs)
				{
					return lhs.deviceSN.compareTo(rhs.deviceSN);
				}});
			result = list;
		}
		else
		{
			result = cameraMaps.values();
		}
		return result;
	}

	/**
	 * Inserts one row and stores what executeUpdate returns in rowID; flags become 1 or 0, the
	 * status its getValue() and the factory its code.
	 */
	private static void saveCameraData(SQLiteDatabase db, CameraData cameraData)
	{
		StringBuilder sb = new StringBuilder(1024);
		sb.append("insert into cameras100(").append("objid,facid,cameraid,cameraname,channelno,").append("devicesn,synctime,isencrypt,isshared,picurl,")
				.append("status,storagetime)values(?,?,?,?,?,?,?,?,?,?,?,?)");
		cameraData.rowID = DatabaseContext.template().executeUpdate(db, sb.toString(), new Object[]
		{ cameraData.getObjID(), cameraData.factory.getCode(), cameraData.cameraID, cameraData.cameraName, Integer.valueOf(cameraData.channelNO),
				cameraData.deviceSN, cameraData.syncTime, Integer.valueOf(cameraData.isEncrypt ? 1 : 0), Integer.valueOf(cameraData.isShared ? 1 : 0),
				cameraData.pictureUrl, Integer.valueOf(cameraData.recordStatus.getValue()), cameraData.storageTime });
	}

	/**
	 * Works as an upsert: inside one transaction any row with this object ID is deleted and then
	 * reinserted, after the map entry has been replaced.
	 */
	public void saveData()
	{
		final SQLiteTemplate template = DatabaseContext.template();
		template.executeInTransaction(new TransactionCallback<Boolean>(){
			@Override
			public Boolean execute(SQLiteDatabase db, final TransactionStatus ts) throws SQLiteException
			{
				// getObjID recomputes the ID from cameraID and factory, so both must be set before
				// saving.
				final String objid = CameraData.this.getObjID();
				CameraData.refreshCameras(db);

				cameraMaps.put(objid, CameraData.this);

				template.executeUpdate(db, "delete from cameras100 where objid=? ", new Object[]
				{ objid });
				CameraData.saveCameraData(db, CameraData.this);

				return true;
			}});
	}

	private static void deleteAll(SQLiteDatabase db)
    {
        // Only the table is recreated; cameraMaps and isInitMaps keep their contents.
        DatabaseContext.initializer().recreateCamerasTable(db);
    }

	public static synchronized void updateCameraList(final Collection<CameraData> cameraDataList)
	{
		final SQLiteTemplate template = DatabaseContext.template();
		template.executeInTransaction(new TransactionCallback<Boolean>(){
			@Override
			public Boolean execute(SQLiteDatabase db, final TransactionStatus ts) throws SQLiteException
			{
				refreshCameras(db);

				Collection<CameraData> collection = cameraMaps.values();
				for (CameraData cd : collection)
				{
					// Every known camera is first marked invalid; only those passed in again
					// become valid, and the loop further down removes the rest.
					cd.recordStatus = DataDefines.RecordStatus.InvalidRecord;
				}

				// New cameras get a sync time PERDAYMILLSECONDS before now and a storage time of
				// now.
				Date yesterday = new Date(System.currentTimeMillis() - DataDefines.PERDAYMILLSECONDS);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String syncTime = sdf.format(yesterday);
				String storageTime = sdf.format(new Date());

				for (CameraData cd : cameraDataList)
				{
					// Example: the map holds A and B, the list holds B and C; B keeps its old
					// times, C gets the new ones, and A stays invalid and is dropped from the map.
					CameraData oldcd = cameraMaps.get(cd.getObjID());
					if (oldcd != null)
					{
						// The caller's objects are changed in place and become the map entries.
						cd.syncTime = oldcd.syncTime;
						cd.storageTime = oldcd.storageTime;
					}
					else
					{
						cd.syncTime = syncTime;
						cd.storageTime = storageTime;
					}
					cd.recordStatus = DataDefines.RecordStatus.ValidRecord;

					cameraMaps.put(cd.getObjID(), cd);
				}

				Iterator<Map.Entry<String, CameraData>> it = cameraMaps.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, CameraData> entry = it.next();
					if (entry.getValue().recordStatus == DataDefines.RecordStatus.InvalidRecord)
					{
						it.remove();
					}
				}

				// The table is emptied and refilled from the list alone; two list entries with the
				// same object ID give one map entry but two rows.
				template.executeUpdate(db, "delete from cameras100");
				for (CameraData cameraData : cameraDataList)
				{
					CameraData.saveCameraData(db, cameraData);
				}
				return true;
			}});
	}

	/**
	 * For factory code F and camera ID 123 this gives "F-123"; the same key is used by the map and
	 * by the objid column.
	 */
	public static String generateCameraObjID(final String cameraID, final VideoDeviceFactory factory)
	{
		StringBuilder sb = new StringBuilder(32);
		sb.append(factory.getCode()).append("-").append(cameraID);
		return sb.toString();
	}

	public static void updateSyncTime(final String cameraID, final VideoDeviceFactory factory, final String syncTime)
	{
		final String objid = generateCameraObjID(cameraID, factory);
		DatabaseContext.template().execute(new SQLiteCallback<Boolean>(){
			@Override
			public Boolean execute(SQLiteDatabase db) throws SQLiteException
			{
				refreshCameras(db);

				// An unknown camera leaves the map as it is, and the UPDATE then matches no row.
				CameraData cd = cameraMaps.get(objid);
				if (cd != null)
				{
					cd.syncTime = syncTime;
				}

				DatabaseContext.template().executeUpdate(db, "UPDATE cameras100 set synctime=? where objid=? ", new Object[]
				{ syncTime, objid });

				return true;
			}});
	}

	public static void updateName(final String cameraID, final VideoDeviceFactory factory, final String name)
	{
		final String objid = generateCameraObjID(cameraID, factory);
		DatabaseContext.template().execute(new SQLiteCallback<Boolean>(){
			@Override
			public Boolean execute(SQLiteDatabase db) throws SQLiteException
			{
				refreshCameras(db);

				CameraData cd = cameraMaps.get(objid);
				if (cd != null)
				{
					cd.cameraName = name;
				}

				DatabaseContext.template().executeUpdate(db, "UPDATE cameras100 set cameraname=? where objid=? ", new Object[]
				{ name, objid });

				return true;
			}});
	}

	public static void deleteCameraData(final String cameraID, final VideoDeviceFactory factory)
	{
		final String objid = generateCameraObjID(cameraID, factory);
		DatabaseContext.template().execute(new SQLiteCallback<Boolean>(){
			@Override
			public Boolean execute(SQLiteDatabase db) throws SQLiteException
			{
				refreshCameras(db);

				// The entry is removed from the map and the table together; an unknown ID changes
				// neither.
				cameraMaps.remove(objid);

				DatabaseContext.template().executeUpdate(db, "delete from cameras100 where objid=? ", new Object[]
				{ objid });

				return true;
			}});
	}

	public static CameraData getCameraData(final String cameraID, final VideoDeviceFactory factory)
	{
		final String objid = generateCameraObjID(cameraID, factory);
		CameraData result = DatabaseContext.template().execute(new SQLiteCallback<CameraData>(){
			@Override
			public CameraData execute(SQLiteDatabase db) throws SQLiteException
			{
				refreshCameras(db);
				return cameraMaps.get(objid);
			}});
		// With no match, a placeholder is returned that is stored nowhere: status InvalidRecord
		// and a random UUID device SN, so it never shares a serial with a real camera.
		if (result == null)
		{
			result = new CameraData();
			result.setPictureUrl("");
			result.setCameraID(cameraID);
			result.setCameraName("已删除的摄像头");
			result.setChannelNO(0);
			result.setDeviceSN(UUID.randomUUID().toString());
			result.setFactory(factory);
			result.setIsEncrypt(false);
			result.setIsShared(false);
			result.setRecordStatus(DataDefines.RecordStatus.InvalidRecord);
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "CameraData [rowID=" + rowID + ", cameraName=" + cameraName + ", deviceSN=" + deviceSN + "]";
	}

	public VideoDeviceFactory getFactory()
	{
		return factory;
	}

	public String getCameraID()
	{
		return cameraID;
	}

	public String getCameraName()
	{
		return cameraName;
	}

	public int getChannelNO()
	{
		return channelNO;
	}

	public String getDeviceSN()
	{
		return deviceSN;
	}

	public String getObjID()
	{
		// The ID is recomputed on every call and written back to objID, so a change to cameraID or
		// factory shows on the next call.
		objID = generateCameraObjID(cameraID, factory);
		return objID;
	}

	public String getSyncTime()
	{
		return syncTime;
	}

	public boolean isEncrypt()
	{
		return isEncrypt;
	}

	public boolean isShared()
	{
		return isShared;
	}

	public String getPictureUrl()
	{
		return pictureUrl;
	}

	public RecordStatus getRecordStatus()
	{
		return recordStatus;
	}

	public String getStorageTime()
	{
		return storageTime;
	}

	public long getRowID()
	{
		return rowID;
	}

	public void setFactory(VideoDeviceFactory factory)
	{
		this.factory = factory;
	}

	public void setCameraID(String cameraID)
	{
		this.cameraID = cameraID;
	}

	public void setCameraName(String cameraName)
	{
		this.cameraName = cameraName;
	}

	public void setChannelNO(int channelNO)
	{
		this.channelNO = channelNO;
	}

	public void setDeviceSN(String deviceSN)
	{
		this.deviceSN = deviceSN;
	}

	public void setIsEncrypt(boolean isEncrypt)
	{
		this.isEncrypt = isEncrypt;
	}

	public void setIsShared(boolean isShared)
	{
		this.isShared = isShared;
	}

	public void setPictureUrl(String pictureUrl)
	{
		this.pictureUrl = pictureUrl;
	}

	public void setRecordStatus(RecordStatus recordStatus)
	{
		this.recordStatus = recordStatus;
	}

	private VideoDeviceFactory factory;

	private String cameraID;

	private String cameraName;

	private int channelNO;

	private String deviceSN;

	private boolean isEncrypt;

	private boolean isShared;

	private String pictureUrl;

	private RecordStatus recordStatus;

	private String syncTime;

	private String storageTime;

	private String objID;

	private long rowID;

	/**
	 * Set once the table has been loaded, and never cleared in this class.
	 */
	private static boolean isInitMaps = false;

	/**
	 * Shared by every instance and thread; a ConcurrentHashMap so readers outside the synchronized
	 * methods can use it while it is being written.
	 */
	private final static ConcurrentHashMap<String, CameraData> cameraMaps = new ConcurrentHashMap<String, CameraData>();
}
