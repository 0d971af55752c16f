/*
 * Keeps a database cache of server responses through an ORMLite Dao, keyed by the MD5 of url,
 * method and request data, and hands out bitmap caches. The constructor sets the static cacheDao,
 * so the static cleanCache and cleanByTime need a CacheManager built first, via initInstace or
 * getInstance. createOrUpdateCache screens a JSON response by its header and request code. If the
 * response passes, it posts a map of key and response text to mHandler with what
 * CREATE_OR_UPDATECACHE, and one response can post two such maps.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.database.DatabaseHelper;
import com.ixlavik.intelligenceportal.f.Constants;
import com.ixlavik.intelligenceportal.net.image.BitmapCache;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {

	private Context mContext = null;

	static CacheManager cacheManager;

	static Dao<Cache,String> cacheDao;
	static BitmapCache bitmaCache=new BitmapCache();
	public static int CREATE_OR_UPDATECACHE;

	/**
	 * mHandler is a field initializer, so it already exists when ApiRequest receives it here.
	 * cacheDao is static, so each new instance replaces the Dao seen by every caller; on
	 * SQLException it keeps its old value.
	 */
	public CacheManager(Context context) {
		try {
			this.mContext = context;
			http = new ApiRequest(mContext, mHandler);
			cacheDao =DatabaseHelper.getInstance().getDao(IpApplication.getAppContext(),
					Cache.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always replaces the shared instance, even if one already exists.
	 */
	public static CacheManager initInstace(Context context) {
		cacheManager = new CacheManager(context);
		return cacheManager;
	}

	public static CacheManager getInstance() {
		if (cacheManager == null) {
			cacheManager = new CacheManager(IpApplication.getInstance());
		}
		return cacheManager;
	}
	/**
	 * Returns the one shared BitmapCache and calls init on it on every call; newBitmapCache gives
	 * a separate cache instead.
	 */
	public static BitmapCache getBitmapCacheInstance(){
		bitmaCache.init();
		return bitmaCache;
	}
	public static BitmapCache newBitmapCache(){
		BitmapCache bitmaCache=new BitmapCache();
		bitmaCache.init();
		return bitmaCache;
	}
	private ApiRequest http;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/*删除一条Cache*/
	public static void cleanCache(String key) {
		List<Cache> list =null;
		// The raw key must be built as createOrUpdateCache builds it, url plus method plus
		// requestData, or the hash matches no row.
		String keyEn = Md5Util.md5(key);
		try {
			list = cacheDao.queryForEq("key", keyEn);
			if(list.size()>0){
				cacheDao.delete(list);
			}
		} catch (SQLException e) {e.printStackTrace();}
	}
	/*按时间删除Cache*/
	public static void cleanByTime(Integer timeincome){
		Calendar cl = Calendar.getInstance();
		cl.setTime(new Date());
		// Example: timeincome 7 gives a cut-off seven days before now; rows with time less than
		// it, which are the older ones, are deleted.
		cl.add(Calendar.DAY_OF_MONTH, -timeincome);
		Date time = cl.getTime();
		try {
			DeleteBuilder<Cache, String> deleteBuilder=cacheDao.deleteBuilder();
			// The time column is compared with the cut-off in epoch milliseconds.
			deleteBuilder.where().lt("time",time.getTime());
			cacheDao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {e.printStackTrace();}
	}
	/*创建或者更新数据库缓存*/
	public boolean createOrUpdateCache(int what,String url,String requestData,Object response,Constants constants,String method){
		String key="";
		try {
			// Example: url "u", method "POST" and requestData "{}" give the key "uPOST{}", and its
			// MD5 is what gets stored and looked up.
			key =url+method+requestData;
			String md5Key = Md5Util.md5(key);
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("key", md5Key);
			maps.put("responseResult", response.toString());
			// A response that is not JSON, or that has no header object, throws here or just
			// below. The catch then skips posting, and the method still returns true, as it does
			// on every path.
			JSONObject responseJson = new JSONObject(
					response.toString());
			JSONObject headerJson =  responseJson
					.optJSONObject("header");
			if (!headerJson.optString("retStatus").equals("0")) {
				return true;
			} else {
				// Only codes 2922, 2942 and 2623 get extra checks; any other code with retStatus
				// "0" is queued as it is. 2922 needs body status "1", and 2942 is never cached.
				switch (what) {
					case 2922:
						if(!"1".equals( responseJson.optJSONObject("body").optString("status"))){
							return true;
						}
						break;
					case 2942:
						return true;
					case 2623:
						JSONObject homeBodyJson = responseJson.optJSONObject("body");
						if(!homeBodyJson.has("menuVersion")
								||homeBodyJson.optString("menuVersion")==null||"".equals(homeBodyJson.optString("menuVersion"))
								||!homeBodyJson.has("moduleList")||homeBodyJson.optString("moduleList")==null){
							return true;
						}else{
							JSONArray jsonArray =homeBodyJson.optJSONArray("moduleList");
							if(jsonArray!=null&&jsonArray.length()>0){
								// For 2623 with a non-empty moduleList, a second entry is queued
								// under a key with menuVersion added; the break then queues the
								// first map under the original key.
								JSONObject rJsonObject = new JSONObject(requestData);
								rJsonObject.put("menuVersion", homeBodyJson.optString("menuVersion"));
								key =url+method+rJsonObject.toString();
								md5Key = Md5Util.md5(key);
								// Copying maps keeps the first entry's key unchanged when the
								// version key is put.
								Map<String, String> versionMaps = new HashMap<String, String>(maps);
								versionMaps.put("key", md5Key);
								mHandler.obtainMessage(CREATE_OR_UPDATECACHE,
										versionMaps).sendToTarget();
							}
						}
						break;
				}

			}
			mHandler.obtainMessage(CREATE_OR_UPDATECACHE,
					maps).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
