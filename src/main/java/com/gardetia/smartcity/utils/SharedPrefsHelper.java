/*
 * Wraps one SharedPreferences file in static state. getInstance must run once to set the static
 * preferences and editor; after that, the static put, getString and getBoolean read and write that
 * file.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * sharedpreferences帮助类
 * 
 */
public final class SharedPrefsHelper {
	
	private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;
    private static SharedPreferencesCompat.EditorCompat editorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
    private final static Set<String> cachedKeys = new HashSet<>(0);
    private static String fileName = "EPortSharedData"; 
    private static SharedPrefsHelper instance;
    
    private static Context context;
    
    public static SharedPrefsHelper getInstance(Context context) {
    	// fileName is only ever set to "EPortSharedData", so after the first call this condition
    	// is false. The same instance is returned and the context argument is ignored.
    	if(instance == null || !fileName.equals("EPortSharedData")){
    		instance = new SharedPrefsHelper(context);
    	}
    	return instance;
    }
    

    private SharedPrefsHelper(Context context) {
    	this(context, "EPortSharedData");
	}


    private SharedPrefsHelper(Context context, String sharedFileName) {
        // Keeps the application context rather than the caller's. Stores preferences and editor in
        // static fields shared by every caller.
        this.context=context.getApplicationContext();
        preferences = this.context.getSharedPreferences(sharedFileName, Context.MODE_PRIVATE);
        editor = preferences.edit();   
        fileName=sharedFileName;
    }


    /**
     * Throws if getInstance has not run, because editor is still null. Values that are not String,
     * Integer, Boolean, Float or Long are stored through toString(), so a Double 1.5 is saved as
     * "1.5". A null value matches no branch and fails at toString().
     */
    public static SharedPrefsHelper put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if(value instanceof Long){
        	 editor.putLong(key, (Long) value);
        }else {
        	editor.putString(key, value.toString());
        } 
        editorCompat.apply(editor);
        return instance;
    }
    public static String getString(String key,String defaultvalue){
    	return preferences.getString(key, defaultvalue);
    }
    
    public static boolean getBoolean(String key){
    	return preferences.getBoolean(key, false);
    }
}
