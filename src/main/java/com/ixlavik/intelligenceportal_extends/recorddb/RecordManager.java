/*
 * Writes and reads app log rows in the SQLite database owned by RecordHelper. Every public add
 * method funnels into insert. insert encrypts the user id, coordinates, module id and operation
 * with LocalFileEncryptUtils, takes the next sequence number from the counter table, and writes
 * one row to the encrypted table. Query methods return up to ten rows for the current user from
 * the old or new table. checkMax and checkMaxNew trim the oldest rows once a table passes 8000.
 * getList decrypts the same five columns on read. All of this shares one database handle.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.utils.LocalFileEncryptUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordManager {
	/**
	 * Writable handle from the shared helper, opened once in the constructor; this class never
	 * closes it.
	 */
	private SQLiteDatabase db;
	private String tableName;
	private String tableNameNum; //存储LogNumber;
	private String tableNameNew; //新表，存储新日志
	
	/**
	 * Row cap enforced by checkMax and checkMaxNew; SelectMaxNum is the LIMIT for the query
	 * methods.
	 */
	public static final int MaxNum = 8000;
	public static final int SelectMaxNum = 10;
	public Context mContext;
	private static RecordManager mRecordManager;
	
	public RecordManager(Context context) {
		this.mContext = context;
		this.tableName = RecordHelper.TABLE_NAME;
		this.tableNameNew = RecordHelper.TABLE_NAME_ENCRYPT;
		this.tableNameNum = RecordHelper.TABLE_NAME_NUM;
		this.db = RecordHelper.getInstance(context).getWritableDatabase();
	}
	
	/**
	 * Lazy singleton; the context from the first call is kept.
	 */
	public static RecordManager getInstance(Context mContext) {
		if (mRecordManager == null)
			mRecordManager = new RecordManager(mContext);
		return mRecordManager;
	}
	
	
	/**
	 * This pattern gives fixed-width text that sorts in time order, which the "order by timestamp"
	 * trimming in checkMax relies on.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private String getCurDate(){
		Date curDate = new Date(System.currentTimeMillis());
		String	strTime = sdf.format(curDate);
		return strTime;
	}
	
	/**
	 * 添加新的日志
	 * @param logClass 操作类型
	 * @param moduleId 功能模块id
	 * @param exceptionInfo 异常信息
	 */
	public void addRecord(String logClass, String moduleId, String exceptionInfo){
		// logClass goes into insert's logClass slot, which is stored encrypted in the operator
		// column; the row's logClass column still gets LogClass_Operator.
		insert(moduleId, "", logClass, "", exceptionInfo);
	}
	
	/**
	 * 插入一条新纪录（用户ID、经纬度、功能模块id、操作动作加密存储）
	 * @param moduleId 功能模块id
	 * @param moduleIdExt 功能子模块
	 * @param logClass 操作动作
	 * @param description 备注
	 * @param exceptionInfo 异常信息
	 */
	private void insert(String moduleId,String moduleIdExt,String logClass,String description, String exceptionInfo) {
			// getLogNum opens a nested transaction through addLogNum; in Android's model, if that
			// inner one ends unmarked, the whole transaction rolls back and the log row is
			// discarded with it.
			db.beginTransaction();
		try {
			String date = getCurDate();
			String userid = LocalFileEncryptUtils.encrypt(IpApplication.getInstance().getAppUserId());
			String longitude = LocalFileEncryptUtils.encrypt(IpApplication.getInstance().longitude);
			String latitude = LocalFileEncryptUtils.encrypt(IpApplication.getInstance().latitude);
			// The sequence number is stored as plain text, not encrypted.
			String logNum = getLogNum();
			String moduleIdEncrypt = LocalFileEncryptUtils.encrypt(moduleId);
			String logCEncrypt = LocalFileEncryptUtils.encrypt(logClass);
			// The eleven placeholders fill columns 1–11 in declared order, and the null id lets
			// autoincrement assign one; moduleIdExt, description and exceptionInfo are stored
			// unencrypted.
			db.execSQL("insert into " + tableNameNew + " values(null,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { RecordDict.LogClass_Operator,date,
							userid, longitude, latitude, logNum,
							moduleIdEncrypt, moduleIdExt, logCEncrypt, description, exceptionInfo });
			db.setTransactionSuccessful();
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally {		
				db.endTransaction();
		}
	}
	
	/**
	 * 添加登陆日志
	 */
	public  void addLogin(String moduleId,String description) {
		// The empty string is passed as the operation and is encrypted like any other value.
		insert(moduleId, "", "", description, "");
	}
	
	/**
	 * 添加模块操作日志
	 * @param isIn true:模块进入；false:模块退出；
	 * @param mID    功能模块id
	 * @param mIDExt 功能子模块
	 * @param description 模块名称
	 */
	public void addModuleInOrOut(boolean isIn,String mID, String mIDExt, String description) {
		try {
			if (isIn) {
				insert(mID, mIDExt, RecordDict.OperatorDict.moduleIn, description, "");
			} else {
				insert(mID, mIDExt, RecordDict.OperatorDict.moduleOut, description, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加异常日志
	 * @param info 自定义
	 */
	public void addException(String info) {
		insert("", "", "", "异常", info);
	}
	
	/**
	 * 推向后台、恢复前台
	 * @param isToBack true:被home键推向后台，反之前台；
	 */
	public void addToBehindOrFront(boolean isToBack) {
		try {
			if (isToBack) {
				insert("", "", RecordDict.OperatorDict.toBehind, "Home键退至后台日志", "");
			} else {
				insert("", "", RecordDict.OperatorDict.toFront, "从后台启动日志", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加操作日志
	 * 
	 * @param operator 操作动作
	 * @param description 备注
	 */
	public void addOperator(String operator,String description) {
		insert("", "", operator, description, "");
	}
	
	/**
	 * 第三方登陆日志
	 */
	public void add3PartLogin(String description) {
		insert("", "", RecordDict.OperatorDict.The3PartLogin, description, "");
	}
	
	/**
	 * 查询页面默认返回10条记录 旧表
	 * @return 获取的数据存入pageLists中
	 */
	public List<RecordEntity> queryRecord() {
		List<RecordEntity> pageLists;
		
		// Filters on the plain user id; there is no ORDER BY, so SQLite chooses which ten rows are
		// returned.
		Cursor c = db.rawQuery("select * from " + tableName + " where "+ RecordHelper.userId +"=?"+" limit " + SelectMaxNum,
				new String[] { String.valueOf(IpApplication.getInstance().getAppUserId()) });
		pageLists = getList(c);
		c.close();

		return pageLists;
	}
	/**
	 * 查询页面默认返回10条记录 新表
	 * @return 获取的数据存入pageLists中
	 */
	public List<RecordEntity> queryRecordNew() {
		List<RecordEntity> pageListsNew;
		// The new table stores encrypted user ids, so the current id is encrypted first and
		// compared as text; this matches only if encryption gives the same output for the same
		// input.
		String encryptUserId = LocalFileEncryptUtils.encrypt(IpApplication.getInstance().getAppUserId());
		
		Cursor c = db.rawQuery("select * from " + tableNameNew + " where "+ RecordHelper.userId +"=?"+" limit " + SelectMaxNum,
				new String[] { String.valueOf(encryptUserId) });
		pageListsNew = getList(c);
		c.close();

		return pageListsNew;
	}

	
	/**
	 * 
	 * 删除数据库对应数据 旧表
	 * @param data
	 *            需要删除的数据
	 */
	public void deleteRecord(List<RecordEntity> data) {
		if (data == null)
			return;

			// All deletes share one transaction, so an exception rolls back every deletion in the
			// batch.
			db.beginTransaction();
		try {
			for (int i = 0; i < data.size(); i++) {
	
				db.delete((String) tableName, RecordHelper.id + " = ?",
						new String[] { String.valueOf(data.get(i).getId()) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
				db.endTransaction();
		}
	}
	/**
	 * 
	 * 删除数据库对应数据 新表
	 * @param data
	 *            需要删除的数据
	 */
	public void deleteRecordNew(List<RecordEntity> data) {
		if (data == null)
			return;
	
			db.beginTransaction();
		try {
			for (int i = 0; i < data.size(); i++) {
	
				db.delete((String) tableNameNew, RecordHelper.id + " = ?",
						new String[] { String.valueOf(data.get(i).getId()) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
				e.printStackTrace();
		}finally {
				db.endTransaction();
		}
	}
	
	/**
	 * 检验数据库最大存储条数是否为8000旧表
	 */
	public void checkMax() {
		Cursor cursor = db.rawQuery("select count(*) from " + tableName, null);
	
		long number = 0;
		// count(*) yields a single row; on an empty cursor, number stays 0.
		while (cursor.moveToNext()) {
			number = cursor.getLong(0);
		}
		// For example, 8005 rows selects the 5 oldest by timestamp and deletes them, leaving 8000.
		if (number > MaxNum) {
			Cursor c = db.rawQuery("select * from " + tableName
					+ "  order by timestamp asc limit " + (number - MaxNum),
					null);
			List<RecordEntity> data = getList(c);
			deleteRecord(data);
			c.close();
		}
		cursor.close();
	}
	
	/**
	 * 检验数据库最大存储条数是否为8000新表
	 */
	public void checkMaxNew() {
		Cursor cursor = db.rawQuery("select count(*) from " + tableNameNew, null);
	
		long number = 0;
		while (cursor.moveToNext()) {
			number = cursor.getLong(0);
		}
		if (number > MaxNum) {
			Cursor c = db.rawQuery("select * from " + tableNameNew
					+ "  order by timestamp asc limit " + (number - MaxNum),
					null);
			List<RecordEntity> data = getList(c);
			deleteRecordNew(data);
			c.close();
		}
		cursor.close();
	}
	
	/**
	 * 
	 * @param cursor 查询结果游标
	 * @return 整理过的数据集合
	 */
	private List<RecordEntity> getList(Cursor cursor) {
		List<RecordEntity> data = new ArrayList<RecordEntity>();
		while (cursor.moveToNext()) {
			RecordEntity record = new RecordEntity();
			// Columns are read by name, so one mapping serves both tables; userId, longitude,
			// latitude, moduleId and operator are decrypted, and the other columns are returned as
			// stored.
			record.setId(cursor.getInt(cursor.getColumnIndex(RecordHelper.id)));
			record.setLogClass(cursor.getString(cursor
					.getColumnIndex(RecordHelper.logClass)));  
			record.setTimeStamp(cursor.getString(cursor.getColumnIndex(RecordHelper.timeStamp)));
			record.setUserId(LocalFileEncryptUtils.decrypt(cursor.getString(cursor.getColumnIndex(RecordHelper.userId))));
			record.setLongitude(LocalFileEncryptUtils.decrypt(cursor.getString(cursor.getColumnIndex(RecordHelper.longitude))));
			record.setLatitude(LocalFileEncryptUtils.decrypt(cursor.getString(cursor.getColumnIndex(RecordHelper.latitude))));
			record.setLogNumber(cursor.getString(cursor.getColumnIndex(RecordHelper.logNumber)));
			record.setModuleId(LocalFileEncryptUtils.decrypt(cursor.getString(cursor.getColumnIndex(RecordHelper.moduleId))));
			record.setModuleIdExt(cursor.getString(cursor.getColumnIndex(RecordHelper.moduleIdExt)));
			record.setOperator(LocalFileEncryptUtils.decrypt(cursor.getString(cursor.getColumnIndex(RecordHelper.operator))));
			record.setDescription(cursor.getString(cursor.getColumnIndex(RecordHelper.description)));
			record.setExceptionInfo(cursor.getString(cursor.getColumnIndex(RecordHelper.exceptionInfo)));    
																											
			data.add(record);
		}
		return data;
	}

	/**
	 * 
	 * @return 日志序号
	 */
	
	private int getLogNumTable(){
			// The counter table holds at most one row; the loop keeps the last value, and an empty
			// table yields 0.
			Cursor cursor =  db.rawQuery("select * from " + tableNameNum, null);
			
			int number = 0;
			while (cursor.moveToNext()) {
				number = cursor.getInt(cursor.getColumnIndex(RecordHelper.logNumber));
			}
			cursor.close();
			return number;
	}
	
	/**
	 * 添加序号
	 * 
	 * @param number 序号
	 */
	private void addLogNum(int number) {
			db.beginTransaction();
		try {
			Cursor c = db.rawQuery("select count(*) from "+tableNameNum, null);
			int count = 0;
			while (c.moveToNext()) {
				count = c.getInt(0);
			}

			// The first call inserts the single row and later calls overwrite it, so the table
			// never grows past one row.
			if (count == 0) { //首先在表中添加日志序号
				db.execSQL("insert into " + tableNameNum + " values(?)",
						new Object[] { number });

			db.setTransactionSuccessful();
			}else{        //在表中更新日志序号
				db.execSQL("update " + tableNameNum + " set logNumber = ?",
						new Object[] { number });

			db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
				db.endTransaction();
		}
	}

	/**
	 * 添加或更新日志的序号
	 */
	private String getLogNum() {
		int number = 0;
		// With a non-empty app user id, the stored counter is incremented and saved, e.g. 41
		// becomes 42 and "42" is returned; otherwise the counter is reset to 0 and "0" is
		// returned.
		if(!"".equals(IpApplication.getInstance().getAppUserId())){
		try {
			number = getLogNumTable();
			number++;

			addLogNum(number);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		}else{
			addLogNum(0);
		}
		return String.valueOf(number);
	}
}
