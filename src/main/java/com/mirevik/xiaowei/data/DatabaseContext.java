/*
 * Holds one process-wide SQLiteTemplate and its DatabaseInitializer in static fields; template()
 * and initializer() return null until initDatabaseContext has run.
 */
package com.mirevik.xiaowei.data;

import android.content.Context;

import com.mirevik.sqlite.SQLiteTemplate;

/**
 * 数据库上下文
 */
public class DatabaseContext
{
    private static SQLiteTemplate sqLiteTemplate = null;
    private static DatabaseInitializer databaseInitializer = null;

    /**
     * The synchronized null check means repeated or concurrent calls build and init the template
     * only once; the field is assigned before init() runs.
     */
    public synchronized static void initDatabaseContext(Context context)
    {
        if (sqLiteTemplate == null)
        {
            databaseInitializer = new DatabaseInitializer();
            sqLiteTemplate = new SQLiteTemplate(context, databaseInitializer);
            sqLiteTemplate.init();
        }
    }

    public static SQLiteTemplate template()
    {
        return sqLiteTemplate;
    }

    public static DatabaseInitializer initializer()
    {
        return databaseInitializer;
    }
}
