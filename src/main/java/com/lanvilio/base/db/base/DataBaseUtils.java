/*
 * Static helpers that run SQLite work for TablePO records and parse comma-separated strings into
 * arrays. Table objects drive each call: their name picks the table, fillContentValues supplies
 * column values for insert and update, and toString supplies the create statement. On query,
 * newInstance plus obtainRawDataFromCursor turn each row into a new object. Query, delete and
 * update log and rethrow errors, while createTable and drop log and swallow them. The cast helpers
 * never throw on bad pieces; they log and leave a default value.
 */
package com.lanvilio.base.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvilio.base.util.YLog;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问帮助类
 */
public class DataBaseUtils {

    private final static String TAG = "AbsDbHelper";

    /**
     * All statements run inside one try, so the first failing table ends the loop; the error is
     * logged, not thrown, and later tables are not created.
     */
    public static void createTable(SQLiteDatabase db, TablePO... tablePO) {
        try {
            for (TablePO aTableInfo : tablePO) {
                db.execSQL(aTableInfo.toString());
            }
        } catch (SQLException e) {
            YLog.e(TAG, e.getLocalizedMessage());
        }
    }

    public static boolean insert(TablePO po, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        po.fillContentValues(contentValues, true);
        // SQLiteDatabase.insert returns -1 on failure, so any row id of 0 or more counts as
        // success.
        long rowId = database.insert(po.getName(), null, contentValues);
        return rowId > -1;
    }

    public static <T extends TablePO> List<T> query(T po, SQLiteDatabase database, String whereClause, String[] whereArgs) {
        List<T> poList = new ArrayList<>();
        // whereClause is appended verbatim and is required; values belong in whereArgs, which fill
        // its ? placeholders.
        String sql = "select * from " + po.getName() + " where " + whereClause;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, whereArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // po is only a template: each row gets a fresh instance from newInstance, filled
                // from the cursor, and po's own values are not read.
                T newPo = (T) po.newInstance();
                TablePO.obtainRawDataFromCursor(cursor, newPo);
                poList.add(newPo);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            YLog.e(TAG, e.getLocalizedMessage());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(TAG, e.getLocalizedMessage());
            throw e;
        } finally {
            // The cursor is closed on every path, including when an error is rethrown to the
            // caller.
            if (cursor != null) {
                cursor.close();
            }
        }
        return poList;
    }

    public static <T extends TablePO> int delete(T po, SQLiteDatabase database, String whereClause, String[] whereArgs) {
        int rows = 0;
        try {
            rows = database.delete(po.getName(), whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(TAG, e.getLocalizedMessage());
            throw e;
        }
        return rows;
    }

    public static <T extends TablePO> int update(T po, SQLiteDatabase database, String whereClause, String[] whereArgs) {
        int rows = 0;
        ContentValues contentValues = new ContentValues();
        // Every column the PO fills is written to all rows matching the where clause; the return
        // is the number of rows changed.
        po.fillContentValues(contentValues, true);
        try {
            rows = database.update(po.getName(), contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(TAG, e.getLocalizedMessage());
            throw e;
        }
        return rows;
    }

    public static <T extends TablePO> boolean drop(SQLiteDatabase database, T po) {
        try {
            String sql = "drop table " + po.getName();
            // Fails with a logged SQLException, returning false, when the table does not exist,
            // since the statement has no if exists.
            database.execSQL(sql);
            return true;
        } catch (SQLException e) {
            YLog.e(TAG, e.getLocalizedMessage());
        }
        return false;
    }

    public static SQLiteDatabase openDataBase(DataBasePO po, Context context) {
        // MODE_PRIVATE keeps the file private to this app; a database missing at the path is
        // created.
        return context.openOrCreateDatabase(po.getPath(), Context.MODE_PRIVATE, null);
    }

    public static void closeDataBase(SQLiteDatabase database) {
        if (database != null) database.close();
    }


    public static int[] castIntArray(String _tp) {
        if (TextUtils.isEmpty(_tp)) {
            return new int[]{};
        }

        // For example "1,2,x" gives [1,2,0]: a piece that fails to parse, including an empty or
        // space-padded one, is logged and left at 0; trailing empty pieces are dropped by split.
        String str[] = _tp.split(",");

        if (str == null) {
            return new int[]{};
        }

        int tp[] = new int[str.length];

        for (int i = 0; i < tp.length; i++) {
            try {
                tp[i] = Integer.valueOf(str[i]);
            } catch (Exception e) {
                e.printStackTrace();
                YLog.e(TAG, "cast Error : " + _tp);
            }
        }

        return tp;
    }

    public static long[] castLongArray(String _tp) {
        if (TextUtils.isEmpty(_tp)) {
            return new long[]{};
        }

        String str[] = _tp.split(",");

        if (str == null) {
            return new long[]{};
        }
        long tp[] = new long[str.length];

        for (int i = 0; i < tp.length; i++) {
            try {
                // Same rules as castIntArray, with unparsable pieces left at 0L.
                tp[i] = Long.valueOf(str[i]);
            } catch (Exception e) {
                e.printStackTrace();
                YLog.e(TAG, "cast Error : " + _tp);
            }
        }
        return tp;
    }

    public static boolean[] castBooleanArray(String _tp) {
        if (TextUtils.isEmpty(_tp)) {
            return new boolean[]{};
        }

        String str[] = _tp.split(",");

        if (str == null) {
            return new boolean[]{};
        }
        boolean tp[] = new boolean[str.length];

        for (int i = 0; i < tp.length; i++) {
            try {
                // Boolean.valueOf does not throw: only a case-insensitive "true" gives true, so
                // "true,no,TRUE" becomes [true,false,true].
                tp[i] = Boolean.valueOf(str[i]);
            } catch (Exception e) {
                e.printStackTrace();
                YLog.e(TAG, "cast Error : " + _tp);
            }
        }
        return tp;
    }

    public static <T> T[] castObjectArray(String _tp, Class<T> cls) {
        if (TextUtils.isEmpty(_tp)) {
            return (T[]) Array.newInstance(cls, 0);
        }

        String str[] = _tp.split(",");

        if (str == null) {
            return (T[]) Array.newInstance(cls, 0);
        }
        T tp[] = (T[]) Array.newInstance(cls, str.length);

        for (int i = 0; i < tp.length; i++) {
            try {
                // Each piece is stored as a String; if cls cannot hold one, the store fails, is
                // logged and the slot stays null.
                tp[i] = (T) str[i];
            } catch (Exception e) {
                e.printStackTrace();
                YLog.e(TAG, "cast Error : " + _tp);
            }
        }
        return tp;
    }
}
