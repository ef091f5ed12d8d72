/*
 * Supplies the SQLite schema through the Initializer interface: the version number, the database
 * name and the onCreate and onUpgrade hooks. onCreate builds the logs, devices and cameras tables
 * with their indexes, then a tabversions table seeded with one row per table. The recreate methods
 * drop one table, losing all its rows, and rebuild it empty. The tabversions rows are written
 * through DatabaseContext.template(), so that template must already be assigned when onCreate
 * runs; initDatabaseContext assigns it before calling init().
 */
package com.mirevik.xiaowei.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mirevik.sqlite.Initializer;
import com.mirevik.sqlite.SQLiteTemplate;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据库初始化者
 */
public class DatabaseInitializer implements Initializer
{
    @Override
    public int version()
    {
        // The schema version reported to the Initializer framework; the framework compares it with
        // the stored version to decide whether onUpgrade is called.
        return 2;
    }

    @Override
    public String name()
    {
        return "vicrovedio";
    }

    /**
     * 创建日志表
     */
    private void createLogTable(SQLiteDatabase db)
    {
        StringBuilder sbSql = new StringBuilder(1024);
        sbSql.append("create table if not exists logs100 (")
                .append("RECID INTEGER PRIMARY KEY autoincrement,")
                .append("objid text not null,logtype INTEGER,")
                .append("facid text,srcid text,occurtime text,")
                .append("deviceid text,devicename text,devtype INTEGER,status INTEGER,")
                .append("url text,urltype INTEGER,storagetime text)");
        db.execSQL(sbSql.toString());

        // The unique index on objid makes inserting a second row with the same objid fail with a
        // constraint error.
        db.execSQL("create unique index if not exists ix_logs100_objid on logs100(objid)");
        db.execSQL("create index if not exists ix_logs100_occurtime on logs100(occurtime)");
        // The composite index supports lookups filtered by facid and then deviceid, ordered or
        // ranged by occurtime; occurtime is text, so comparisons are lexicographic.
        db.execSQL("create index if not exists ix_logs100_devidandtime on logs100(facid,deviceid,occurtime)");
    }

    public void recreateLogTable(SQLiteDatabase db)
    {
        // Without IF EXISTS, this throws SQLiteException if the table is missing; the tabversions
        // row for the table is left unchanged.
        db.execSQL("DROP TABLE logs100");
        createLogTable(db);
    }

    /**
     * 创建设备表
     */
    private void createDevicesTable(SQLiteDatabase db)
    {
        StringBuilder sbSql = new StringBuilder(1024);
        sbSql.append("create table if not exists devices100 (")
                .append("RECID INTEGER PRIMARY KEY autoincrement,")
                .append("objid text not null,facid text,devicesn text,")
                .append("devname text,devtype INTEGER,status INTEGER,")
                .append("extdef INTEGER,extdefplan INTEGER,exttalk INTEGER,")
                .append("extptz INTEGER,extzoom INTEGER,extupgrade INTEGER,")
                .append("extsdcard INTEGER,storagetime text)");
        db.execSQL(sbSql.toString());

        db.execSQL("create unique index if not exists ix_devices100_objid on devices100(objid)");
    }

    public void recreateDevicesTable(SQLiteDatabase db)
    {
        // Drops devices100 and all its rows before rebuilding the empty table with its objid
        // unique index.
        db.execSQL("DROP TABLE devices100");
        createDevicesTable(db);
    }

    /**
     * 创建摄像头表
     */
    private void createCamerasTable(SQLiteDatabase db)
    {
        StringBuilder sbSql = new StringBuilder(1024);
        sbSql.append("create table if not exists cameras100 (")
                .append("RECID INTEGER PRIMARY KEY autoincrement,")
                .append("objid text not null,facid text,cameraid text,")
                .append("cameraname text,channelno INTEGER,devicesn text,")
                .append("synctime text,isencrypt INTEGER,isshared INTEGER,")
                .append("picurl text,status INTEGER,storagetime text)");
        db.execSQL(sbSql.toString());

        db.execSQL("create unique index if not exists ix_cameras100_objid on cameras100(objid)");
    }

    public void recreateCamerasTable(SQLiteDatabase db)
    {
        // Drops cameras100 and all its rows before rebuilding the empty table with its objid
        // unique index.
        db.execSQL("DROP TABLE cameras100");
        createCamerasTable(db);
    }

    /**
     * 创建系统表
     */
    private void createSystemTable(SQLiteDatabase db)
    {
        StringBuilder sbSql = new StringBuilder(1024);
        sbSql.append("create table if not exists tabversions (")
                .append("tablename text primary key not null,")
                .append("tablecode text not null,").append("ver INTEGER not null,")
                .append("createtime text not null)");
        db.execSQL(sbSql.toString());

        // 24-hour timestamp in the default time zone; all three seeded rows share this one value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTime = sdf.format(new Date());

        // The open db handle is passed to executeUpdate, so the inserts run on the database that
        // is being created.
        SQLiteTemplate template = DatabaseContext.template();

        // Each insert has its own try, so a failure, such as the tablename primary key already
        // existing, is printed and the next insert still runs.
        try
        {
            template.executeUpdate(
                    db,
                    "insert into tabversions (tablename,tablecode,ver,createtime) values(?,?,?,?)",
                    new Object[] { "logs100", "logs", 1, createTime });
        } catch (SQLiteException e)
        {
            e.printStackTrace();
        }

        try
        {
            template.executeUpdate(
                    db,
                    "insert into tabversions (tablename,tablecode,ver,createtime) values(?,?,?,?)",
                    new Object[] { "devices100", "devices", 1, createTime });
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }

        try
        {
            template.executeUpdate(
                    db,
                    "insert into tabversions (tablename,tablecode,ver,createtime) values(?,?,?,?)",
                    new Object[] { "cameras100", "cameras", 1, createTime });
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The data tables are created first and tabversions last, so the seeded version rows
        // describe tables that already exist.
        createLogTable(db);
        createDevicesTable(db);
        createCamerasTable(db);
        createSystemTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 升级
        System.out.println("enter on onUpgrade!");
    }
}
