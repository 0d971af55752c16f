/*
 * Reads and writes a day's step total in the stepinfo table, matching rows by today's date as
 * yyyy-MM-dd text. The database comes from the shared StepDbHelper. getTodaySteps reports a
 * missing row as -1 so callers can choose insert or update, while getTodaySafeSteps reports it as
 * 0. Both clamp the result to maxSteps.
 */
package com.ixlavik.intelligenceportal.step.a;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据库操作类
 */
public final class StepDao {
	public SQLiteDatabase db;
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String defaultUserId;
	
	/**
	 * 每天最大步数
	 */
	public static int maxSteps = 100000;
	
	int retryCount = 5;
	
	SharedPreferences prefs;
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public StepDao(Context context) {		
		// All StepDao instances share the single helper, so they write to the same step.db.
		db = StepDbHelper.getInstance(context).getWritableDatabase();
		prefs = context.getSharedPreferences("hastepsstate", Context.MODE_PRIVATE);
		defaultUserId = "88888888";
	}

	public final void insertSteps(int steps) {
		String todayStr = dateFormat.format(new Date());
		db.beginTransaction();
		try {
			// The null fills the autoincrement _id; steps and the date string follow in column
			// order.
			db.execSQL("INSERT INTO stepinfo VALUES(null,?, ?)", new Object[] {
					steps, todayStr });
			db.setTransactionSuccessful();
		} catch (java.lang.Exception ex) {
			// On failure the transaction ends without being marked successful, so the insert is
			// rolled back and nothing is thrown.
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public final void updateSteps(int steps) {
		String todayStr = dateFormat.format(new Date());
		ContentValues cv = new ContentValues();
		cv.put("steps", steps);
		// Only rows dated today are changed; if none exists, the call changes nothing.
		db.update("stepinfo", cv, "curdate = '" + todayStr + "'", null);
	}

	public final int getTodaySteps() {
		int todayStep = -1;
		String todayStr = dateFormat.format(new Date());
		Cursor cursor = db.rawQuery("select * from stepinfo where curdate = '"
				+ todayStr + "'", null);
		// If several rows share today's date, the last one returned wins.
		while (cursor.moveToNext()) {
			todayStep = cursor.getInt(cursor.getColumnIndex("steps"));
		}
		cursor.close();

		// Only values below -1 become 0, so -1 still passes through and means no row for today.
		if (todayStep < -1) {
			todayStep = 0;
		}
		
		// For example, a stored 120000 is reported as 100000.
		if (todayStep > maxSteps) {
			todayStep = maxSteps;
		}
		
		return todayStep;
	}
	
	public final int getTodaySafeSteps() {
		int todayStep = 0;
		
		String todayStr = dateFormat.format(new Date());
		Cursor cursor = db.rawQuery("select * from stepinfo where curdate = '"
				+ todayStr + "'", null);
		while (cursor.moveToNext()) {
			todayStep = cursor.getInt(cursor.getColumnIndex("steps"));
		}
		cursor.close();

		// Unlike getTodaySteps, a missing row and any negative value both come back as 0.
		if (todayStep < 0) {
			todayStep = 0;
		}
		
		if (todayStep > maxSteps) {
			todayStep = maxSteps;
		}
		
		return todayStep;
	}
}
