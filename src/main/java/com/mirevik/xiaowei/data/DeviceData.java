/*
 * Maps one row of the devices100 table to a device record with a name, type, record status,
 * capability flags and a save timestamp, and handles reading, saving and deleting those rows. Each
 * row is keyed by an objid built from the device type value, factory code and serial number, so
 * the lookup and delete overloads rebuild the same key from those three parts. getDeviceData turns
 * a cursor row into an instance for the queries, and saveFastToDb writes the columns back in the
 * same order. saveToDb replaces one row and stamps it with the current time, while
 * updateDeviceList clears the table and inserts a whole list under one shared timestamp.
 */
package com.mirevik.xiaowei.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mirevik.sqlite.EachStatus;
import com.mirevik.sqlite.RowMapper;
import com.mirevik.sqlite.SQLiteCallback;
import com.mirevik.sqlite.TransactionCallback;
import com.mirevik.sqlite.TransactionStatus;
import com.mirevik.xiaowei.data.DataDefines.DeviceType;
import com.mirevik.xiaowei.data.DataDefines.RecordStatus;
import com.mirevik.xiaowei.data.DataDefines.VideoDeviceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceData {
    /**
     * Set only by getDeviceData; saves compute the key from deviceSN, deviceType and factory
     * instead, so a newly built instance keeps a null objID until it is read back.
     */
    private String objID;
    private VideoDeviceFactory factory;
    private String deviceSN;
    private String deviceName;
    private DeviceType deviceType;
    private RecordStatus recordStatus;

    private boolean isSupportDefence;
    private boolean isDefencePlan;
    private boolean isSupportTalk;
    private boolean isSupportPTZ;
    private boolean isSupportZoom;
    private boolean isSupportUpgrade;
    private boolean isSupportSDCard;

    /**
     * Stored as a "yyyy-MM-dd HH:mm:ss" string; because that format is fixed-width and
     * zero-padded, the text sort in "order by storagetime" is also chronological.
     */
    private String storageTime;

    /**
     * Joins type value, factory code and serial with dashes, e.g. value 2, code "F1", serial "ABC"
     * gives "2-F1-ABC"; a null type or factory throws NullPointerException, and 60 is only the
     * starting capacity.
     */
    public static String generateDeviceObjID(String deviceSN, DeviceType deviceType, VideoDeviceFactory deviceFactory) {
        StringBuilder objIDBuilder = new StringBuilder(60);
        objIDBuilder.append(deviceType.getValue()).append("-").append(deviceFactory.getCode()).append("-").append(deviceSN);

        return objIDBuilder.toString();
    }

    /**
     * Column indexes 0 to 13 must follow the select list used by both queries; changing that
     * column order without changing these indexes misassigns fields.
     */
    static DeviceData getDeviceData(Cursor cr) {
        DeviceData deviceData = new DeviceData();

        deviceData.objID = cr.getString(0);
        // The factory is read back from its string code and the type and status from ints,
        // matching getCode() and getValue() as written by saveFastToDb.
        deviceData.factory = DataDefines.VideoDeviceFactory.toDeviceFactory(cr.getString(1));
        deviceData.deviceSN = cr.getString(2);
        deviceData.deviceName = cr.getString(3);
        deviceData.deviceType = DataDefines.DeviceType.toDeviceType(cr.getInt(4));
        deviceData.recordStatus = DataDefines.RecordStatus.toRecordStatus(cr.getInt(5));
        // Only a stored 1 reads as true; 0 or any other integer gives false.
        deviceData.isSupportDefence = cr.getInt(6) == 1;
        deviceData.isDefencePlan = cr.getInt(7) == 1;
        deviceData.isSupportTalk = cr.getInt(8) == 1;
        deviceData.isSupportPTZ = cr.getInt(9) == 1;
        deviceData.isSupportZoom = cr.getInt(10) == 1;
        deviceData.isSupportUpgrade = cr.getInt(11) == 1;
        deviceData.isSupportSDCard = cr.getInt(12) == 1;
        deviceData.storageTime = cr.getString(13);

        return deviceData;
    }

    /**
     * Returns every row, oldest storagetime first, each mapped through getDeviceData.
     */
    private static List<DeviceData> getDeviceList() {
        return DatabaseContext.template().execute(new SQLiteCallback<List<DeviceData>>() {
            @Override
            public List<DeviceData> execute(SQLiteDatabase db) throws SQLiteException {
                return DatabaseContext.template().query(db,
                        "select objid,facid,devicesn,devname,devtype,status,extdef,extdefplan,exttalk,extptz,extzoom,extupgrade,extsdcard,storagetime from devices100 order by storagetime",
                        new RowMapper<DeviceData>() {
                            @Override
                            public DeviceData mapRow(Cursor cr, int rowNumber, EachStatus eachStatus) throws SQLiteException {
                                return getDeviceData(cr);
                            }
                        });
            }
        });
    }

    /**
     * Looks up a single row by its composite key and returns null when no row matches.
     */
    public static DeviceData queryDeviceData(final String objid) {
        List<DeviceData> dataList = DatabaseContext.template().execute(new SQLiteCallback<List<DeviceData>>() {
            @Override
            public List<DeviceData> execute(SQLiteDatabase db) throws SQLiteException {
                return DatabaseContext.template().query(db,
                        "select objid,facid,devicesn,devname,devtype,status,extdef,extdefplan,exttalk,extptz,extzoom,extupgrade,extsdcard,storagetime from devices100 where objid=? order by storagetime",
                        new Object[]{objid}, new RowMapper<DeviceData>() {
                            @Override
                            public DeviceData mapRow(Cursor cr, int rowNumber, EachStatus eachStatus) throws SQLiteException {
                                return getDeviceData(cr);
                            }
                        });
            }
        });

        // If several rows share the objid, the one with the earliest storagetime is returned.
        return dataList.size() > 0 ? dataList.get(0) : null;
    }

    public static DeviceData queryDeviceData(final String deviceSN, final DeviceType deviceType, final VideoDeviceFactory deviceFactory) {
        final String objid = generateDeviceObjID(deviceSN, deviceType, deviceFactory);

        return queryDeviceData(objid);
    }

    /**
     * Inserts without removing an existing row or setting storageTime, so callers must do both
     * first; since the key is recomputed from current fields, changing the serial, type or factory
     * through setters saves under a different key.
     */
    private void saveFastToDb(SQLiteDatabase db) {
        DatabaseContext.template().executeUpdate(db, "insert into devices100 (objid,facid,devicesn,devname,devtype,status,extdef,extdefplan,exttalk,extptz,extzoom,extupgrade,extsdcard,storagetime)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{generateDeviceObjID(deviceSN, deviceType, factory), factory.getCode(), deviceSN, deviceName, deviceType.getValue(), recordStatus.getValue(),
                        isSupportDefence ? 1 : 0, isDefencePlan ? 1 : 0, isSupportTalk ? 1 : 0,
                        isSupportPTZ ? 1 : 0, isSupportZoom ? 1 : 0, isSupportUpgrade ? 1 : 0,
                        isSupportSDCard ? 1 : 0, storageTime});
    }

    /**
     * Deleting by key before inserting makes a repeated save replace the row rather than add
     * another, and the fresh timestamp moves the record to the end of the storagetime ordering.
     */
    private void saveToDb(SQLiteDatabase db) {
        DatabaseContext.template().executeUpdate(db, "delete from devices100 where objid=?",
                new Object[]{generateDeviceObjID(deviceSN, deviceType, factory)});

        // A new formatter per call avoids sharing one across threads, since SimpleDateFormat is
        // not thread-safe; it formats in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.storageTime = sdf.format(new Date());

        saveFastToDb(db);
    }

    public void saveToDb() {
        // The delete and insert run inside one transaction callback, so they are applied together.
        DatabaseContext.template().executeInTransaction(new TransactionCallback<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase db, TransactionStatus transactionStatus) throws SQLiteException {
                saveToDb(db);

                return true;
            }
        });
    }

    /**
     * Clears the table by recreating it through the initializer instead of running a delete
     * statement.
     */
    public static void deleteAll() {
        DatabaseContext.template().execute(new SQLiteCallback<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase db) throws SQLiteException {
                DatabaseContext.initializer().recreateDevicesTable(db);

                return true;
            }
        });
    }

    /**
     * Deletes by exact key; a key with no matching row changes nothing.
     */
    public static void delete(final String deviceObjID) {
        DatabaseContext.template().execute(new SQLiteCallback<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase db) throws SQLiteException {
                DatabaseContext.template().executeUpdate(db, "delete from devices100 where objid=?", new Object[]{deviceObjID});

                return true;
            }
        });
    }

    public static void delete(String deviceSN, DeviceType deviceType, VideoDeviceFactory deviceFactory) {
        String objid = generateDeviceObjID(deviceSN, deviceType, deviceFactory);

        delete(objid);
    }

    /**
     * Replaces the whole table with the given list in one transaction; an empty list leaves the
     * table empty.
     */
    public static void updateDeviceList(final List<DeviceData> deviceDataList) {
        DatabaseContext.template().executeInTransaction(new TransactionCallback<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase db, TransactionStatus transactionStatus) throws SQLiteException {
                DatabaseContext.template().executeUpdate(db, "delete from devices100");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // One timestamp for the whole batch, so these rows tie on storagetime and their
                // relative order in later queries is not fixed by the sort.
                String storageTime = sdf.format(new Date());

                for (DeviceData deviceData : deviceDataList) {
                    // Overwrites the caller's objects, so after the call each list entry carries
                    // the batch timestamp.
                    deviceData.storageTime = storageTime;

                    deviceData.saveFastToDb(db);
                }

                return true;
            }
        });
    }

    // Getters
    public VideoDeviceFactory getFactory() {
        return factory;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getObjID() {
        return objID;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public RecordStatus getRecordStatus() {
        return recordStatus;
    }

    public boolean isSupportDefence() {
        return isSupportDefence;
    }

    public boolean isDefencePlan() {
        return isDefencePlan;
    }

    public boolean isSupportTalk() {
        return isSupportTalk;
    }

    public boolean isSupportPTZ() {
        return isSupportPTZ;
    }

    public boolean isSupportZoom() {
        return isSupportZoom;
    }

    public boolean isSupportUpgrade() {
        return isSupportUpgrade;
    }

    public boolean isSupportSDCard() {
        return isSupportSDCard;
    }

    public String getStorageTime() {
        return storageTime;
    }

    // Setters
    public void setFactory(VideoDeviceFactory factory) {
        this.factory = factory;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setRecordStatus(RecordStatus recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setIsSupportDefence(boolean isSupportDefence) {
        this.isSupportDefence = isSupportDefence;
    }

    public void setIsDefencePlan(boolean isDefencePlan) {
        this.isDefencePlan = isDefencePlan;
    }

    public void setIsSupportTalk(boolean isSupportTalk) {
        this.isSupportTalk = isSupportTalk;
    }

    public void setIsSupportPTZ(boolean isSupportPTZ) {
        this.isSupportPTZ = isSupportPTZ;
    }

    public void setIsSupportZoom(boolean isSupportZoom) {
        this.isSupportZoom = isSupportZoom;
    }

    public void setIsSupportUpgrade(boolean isSupportUpgrade) {
        this.isSupportUpgrade = isSupportUpgrade;
    }

    public void setIsSupportSDCard(boolean isSupportSDCard) {
        this.isSupportSDCard = isSupportSDCard;
    }

    /**
     * Both save paths overwrite storageTime before inserting, so a value set here never reaches
     * the database through them.
     */
    public void setStorageTime(String storageTime) {
        this.storageTime = storageTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceData that = (DeviceData) o;

        return isSupportDefence == that.isSupportDefence
                && isDefencePlan == that.isDefencePlan
                && isSupportTalk == that.isSupportTalk
                && isSupportPTZ == that.isSupportPTZ
                && isSupportZoom == that.isSupportZoom
                && isSupportUpgrade == that.isSupportUpgrade
                && isSupportSDCard == that.isSupportSDCard
                && factory == that.factory
                && deviceSN.equals(that.deviceSN)
                && (deviceName == null ? that.deviceName == null : deviceName.equals(that.deviceName))
                && deviceType == that.deviceType
                && recordStatus == that.recordStatus;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals to keep the equals and hashCode contract; factory,
        // deviceSN, deviceType and recordStatus must be non-null, and overflow from the repeated
        // multiply by 31 simply wraps.
        int result = factory.hashCode();
        result = 31 * result + deviceSN.hashCode();
        result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
        result = 31 * result + deviceType.hashCode();
        result = 31 * result + recordStatus.hashCode();
        result = 31 * result + (isSupportDefence ? 1 : 0);
        result = 31 * result + (isDefencePlan ? 1 : 0);
        result = 31 * result + (isSupportTalk ? 1 : 0);
        result = 31 * result + (isSupportPTZ ? 1 : 0);
        result = 31 * result + (isSupportZoom ? 1 : 0);
        result = 31 * result + (isSupportUpgrade ? 1 : 0);
        result = 31 * result + (isSupportSDCard ? 1 : 0);

        return result;
    }
}
