/*
 * Keeps one shared step-counting object. It stores a first step count and its timestamp in private
 * SharedPreferences, under MD5-hashed key names, as AES-encrypted hex text keyed from the device's
 * Android ID. Daily totals go to the stepinfo table through StepDao. The first getInstance call
 * builds the preferences and the DAO, and later calls ignore their Context. recordSteps adds a
 * delta to today's row, and writeLog appends timestamped lines to a text file under the app root
 * directory.
 */
package com.ixlavik.intelligenceportal.step.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * desc:计步逻辑处理类
 */
public final class StepCounter {
	private static StepCounter instance;
	private static final String PREF_NAME = Md5Util.md5("stepcounter");
	private static final String KEY_FIRST_STEPS = Md5Util.md5("firststeps");
	private static final String KEY_FIRST_STEPS_DATETIME = Md5Util.md5("firststeps_datetime");
	public static final String KEY_FIRST_STEPS_POWERON_DATETIME = Md5Util.md5("firststeps_poweron_datetime");
	
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * The cipher key is a double MD5 of a fixed prefix plus the Android ID, so stored values are
	 * tied to that ID. It is computed when the class loads, so IpApplication must already have an
	 * instance by then.
	 */
	private static final String userKey = Md5Util.md5(Md5Util.md5("stepcounter" + IpApplication.getInstance().getAndroidId()));
	
	public static int currentUid = -1;
	public int stepOffset;
	
	private int steps;
	private String dateTime;
	
	public static final String KEY_NEWEST_STEPS = Md5Util.md5("neweststeps");
	public static final String KEY_NEWEST_STEPS_DATETIME = Md5Util.md5("neweststeps_datetime");
	public static final String KEY_NEWEST_STEPS_POWERON_DATETIME = Md5Util.md5("neweststeps_poweron_datetime");
	
	public String bootTime;
	
	private StepDao stepDao;
	public SharedPreferences prefs;
	
	public String lastUploadDate;
	public String lastUploadTime;

	private StepCounter(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		stepDao = new StepDao(context);
	}
	
	public static StepCounter getInstance(Context context) {
		if(instance == null) {
			// Only the first caller's Context is used; every later call returns this same object.
			instance = new StepCounter(context);
		}
		
		return instance;
	}
	
	public static String encryptWithKey(String data) {
		return AesUtil.encryptAes(data, userKey);
	}

	public final int getFirstSteps() {
		// With nothing stored, the default is the encrypted form of "0", so a fresh install reads
		// 0. parseInt throws if decryption returns null or non-numeric text.
		steps = Integer.parseInt(AesUtil.decryptAesUtf8(prefs.getString(KEY_FIRST_STEPS, encryptWithKey("0")), userKey));
		return steps;
	}
	
	public final void setFirstSteps(int steps) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_FIRST_STEPS, AesUtil.encryptAes(String.valueOf(steps), userKey));
		// commit() writes synchronously before returning; the cached field is updated whether or
		// not the write succeeded.
		editor.commit();
		
		this.steps = steps;
	}
	
	public final String getFirstStepsDatetime() {
		// Returns null when the stored text cannot be decrypted with the current key.
		dateTime = AesUtil.decryptAesUtf8(prefs.getString(KEY_FIRST_STEPS_DATETIME, ""), userKey);
		
		return dateTime;
	}
	
	public final void setFirstStepsDatetime(String firstDatetime) {
		SharedPreferences.Editor editor = prefs.edit();
		// String.valueOf turns a null argument into the text "null" before it is encrypted.
		editor.putString(KEY_FIRST_STEPS_DATETIME, AesUtil.encryptAes(String.valueOf(firstDatetime), userKey));
		editor.commit();
		
		this.dateTime = firstDatetime;
	}

    /**
     * Each call opens the file in append mode, writes one line prefixed with the calling thread's
     * id and the current time, then closes it. Any I/O error is dropped, so logging never throws
     * to the caller.
     */
    public static void writeLog(String str)
    {
        try
        {
            String fileName = StorageUtil.getAppRootDir() + "/steplog.txt";
            File file = new File(fileName);
            if (file.exists() == false)
            {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file, true);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = fmt.format(new Date());
            str = Thread.currentThread().getId() + " " + date + " " + str
                    + "\n";
            outputStream.write(str.getBytes());
            outputStream.close();
        }
        catch (Exception e)
        {
        }

    }
    
    /**
     * Adds a step delta to today's total. getTodaySteps returns -1 when today has no row, so the
     * first call of the day with 120 inserts 120, and a later call with 30 updates the row to 150.
     * Because getTodaySteps caps its result at StepDao.maxSteps, the sum starts from at most that
     * cap.
     */
    public final void recordSteps(int steps) {

		int todaySteps = stepDao.getTodaySteps();

		if(todaySteps == -1) {
			stepDao.insertSteps(steps);
		} else {
			int total_steps = todaySteps + steps;

			stepDao.updateSteps(total_steps);
		}
	}
	
	public static boolean isEmpty(String str){
        return (str==null||"".equals(str));
    }
	
	/**
	 * Compares lexicographically by char values and throws NullPointerException when a is null.
	 */
	public static int compareStrings(String a, String b){
        //0 相等，正数 a>b，负数 a<b
        return a.compareTo(b);
    }
}
