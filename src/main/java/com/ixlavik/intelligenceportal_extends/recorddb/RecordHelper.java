/*
 * SQLiteOpenHelper for the log database, shared through a lazily created singleton. On creation it
 * makes three tables: a plain log table, a one-column counter table for the log sequence number,
 * and an encrypted log table with wider text columns to hold cipher text. Upgrades from older
 * schema versions only ensure the encrypted table exists.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "record.db";

	public static final String TABLE_NAME = "recordinfo";
	public static final String TABLE_NAME_NUM = "recordinfonum";
	public static final String TABLE_NAME_ENCRYPT = "recordinfoEncrypt";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases that already exist.
	 */
	private static final int DATABASE_VERSION = 4;
	private static RecordHelper mInstance;
	
	// sql
	String sql = "create table if not exists " + TABLE_NAME + " (" + id + " integer primary key autoincrement,"// 0ID
			+ logClass
			+ " integer,"// 1操作类型
			+ timeStamp
			+ " varchar(20)," // 2发生时间
			+ userId
			+ " varchar(100),"// 3USER_ID
			+ longitude
			+ " varchar(20),"// 4发生经度
			+ latitude
			+ " varchar(20)," // 5发生纬度
			+ logNumber
			+ " varchar(20)," // 6日志条目
			+ moduleId
			+ " varchar(20)," // 7功能模块id
			+ moduleIdExt + " varchar(20)," // 8功能子模块
			+ operator
			+ " varchar(20)," // 9操作动作
			+ description + " varchar(100)," // 10备注
			+ exceptionInfo + " varchar(5000))"; // 11异常信息    
	//存储序号
	String SqlLogNum = "create table if not exists " + TABLE_NAME_NUM
			+ " (" + logNumber + " integer)";

	/**
	 * Column names. As static compile-time constants they already have their values when the
	 * instance SQL strings above are built, even though they are declared later.
	 */
	public static final String id = "id";
	public static final String logClass = "logClass";
	public static final String timeStamp = "timeStamp";
	public static final String userId = "userId";
	public static final String longitude = "longitude";
	public static final String latitude = "latitude";
	/**
	 * Also the only column of the counter table.
	 */
	public static final String logNumber = "logNumber";
	public static final String moduleId = "moduleId";
	public static final String moduleIdExt = "moduleIdExt";
	public static final String operator = "operator";
	public static final String description = "description";
	public static final String exceptionInfo = "exceptionInfo";

	// sql加密
	String sqlEncrypt = "create table if not exists " + TABLE_NAME_ENCRYPT
			+ " (" + id + " integer primary key autoincrement,"// 0ID
			+ logClass
			+ " integer,"// 1操作类型
			+ timeStamp + " varchar(100)," // 2发生时间
			+ userId + " varchar(200),"// 3USER_ID
			+ longitude + " varchar(100),"// 4发生经度
			+ latitude + " varchar(100)," //5发生纬度
			+ logNumber + " varchar(100)," //6日志条目
			+ moduleId + " varchar(100)," //7功能模块id
			+ moduleIdExt + " varchar(100)," //8功能子模块
			+ operator + " varchar(100)," //9操作动作
			+ description + " varchar(100)," //10备注
			+ exceptionInfo + " varchar(5000))"; //11异常信息


	public RecordHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	
	/**
	 * Synchronized lazy singleton; the first caller's context is kept, and contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized RecordHelper getInstance(Context mContext) {
		if (mInstance == null)
			mInstance = new RecordHelper(mContext);
		return mInstance;
	}
	
	/*
	 * 
	 * (non Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called only for a brand-new database; "if not exists" in each statement keeps a repeated
		// run harmless.
		db.execSQL(sql);
		db.execSQL(SqlLogNum);
		db.execSQL(sqlEncrypt); //加密
	}

	/*
	 * 
	 * (non Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// newVersion is the DATABASE_VERSION of 4, so every upgrade takes this branch: it adds the
		// encrypted table and keeps the old tables and their rows.
		if (newVersion >= 3) {
			db.execSQL(sqlEncrypt);
		}else{
			if (newVersion < 3) {
				// Dropping and recreating the tables discards all rows they held.
				db.execSQL("drop table if exists " + TABLE_NAME);
				db.execSQL("drop table if exists " + TABLE_NAME_NUM);
				db.execSQL(sql);
				db.execSQL(SqlLogNum);
			}
		}

	}    

}
