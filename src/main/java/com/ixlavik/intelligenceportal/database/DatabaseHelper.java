/*
 * Keeps one shared AppDatabaseOpenHelper and hands out ORMLite DAOs from it; the helper is fetched
 * lazily on the first getDao call and reused afterwards.
 */
package com.ixlavik.intelligenceportal.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 数据库帮助类，单例模式
 */
public final class DatabaseHelper {

    public AppDatabaseOpenHelper helper = null;

    private static DatabaseHelper instance = null;

    /**
     * DatabaseHelper单例实例
     * 
     * @return DatabaseHelper对象
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private DatabaseHelper() {
    }

    /**
     * 获取dao
     * 
     * @param context Context
     * @param clazz Class
     * @return Dao
     * @throws SQLException 如果连接数据库失败
     */
    public synchronized Dao getDao(final Context context, final Class clazz) throws SQLException {
        // Only the first call's context is used to obtain the helper; later contexts are ignored,
        // and synchronized keeps two threads from both fetching it.
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, AppDatabaseOpenHelper.class);
        }
        return helper.getDao(clazz);
    }
}
