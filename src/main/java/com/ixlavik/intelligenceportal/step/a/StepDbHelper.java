/*
 * Creates and opens the step.db SQLite file that holds the stepinfo table: an autoincrement id, a
 * step count and a date string per row. A single instance, created under a lock, is shared so
 * every StepDao gets the same helper.
 */
package com.ixlavik.intelligenceportal.step.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助操作类
 */
public final class StepDbHelper extends SQLiteOpenHelper
{
    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 3;
    
    static StepDbHelper instance;
    
    public static synchronized StepDbHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new StepDbHelper(context);
        }
        return instance;
    }

    /**
     * 用于对sqlite数据库操作初始化
     */
    private StepDbHelper(Context context)
    {
        // The version number passed here decides whether onUpgrade runs for an existing database
        // file.
        super(context, "step.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS stepinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,steps INTEGER,curdate VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops the table and rebuilds it empty, so all stored step history is
        // lost on upgrade.
        db.execSQL("DROP TABLE stepinfo");
        onCreate(db);
    }
}
