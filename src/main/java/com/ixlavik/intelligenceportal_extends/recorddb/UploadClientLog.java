/*
 * Periodically collects stored log records from two local queues held by RecordManager, packs them
 * into one JSON array and sends it as request 100122, then deletes the sent rows once a success
 * code comes back. The constructor sets the interval and schedules mRunnable on MHandler, and each
 * run calls sendLog and reschedules itself. sendLog builds the batch on a worker thread, and the
 * response message reaches MHandler, which routes it to onPostHandle. recordList and recordListNew
 * carry the sent rows from the worker to onPostHandle, while isUploading, guarded by lock, keeps a
 * single batch in flight.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.CrashLogger;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadClientLog {

    Context mContext;
    private Gson gson;
    private List<RecordEntity> recordList;
    private List<RecordEntity> recordListNew;
    /**
     * Guards only the isUploading check-and-set, not the record lists.
     */
    private Object lock=new Object();//同步log日志时的锁
    /**
     * Set by sendLog before the worker starts; cleared by onPostHandle on any response, or by the
     * worker's catch block when building the batch throws.
     */
    private boolean isUploading=false;//是否正在上传中；

    // millis
    private static int DelayTime = 10 * 60 * 1000; // 10分钟

    public UploadClientLog(Context mContext) {
        super();
        this.mContext = mContext;
        try {

            // The stored value is in seconds, so "300" gives 300 * 1000 = 300000 ms. A missing,
            // empty, zero or negative value keeps the default, and a non-numeric one throws
            // NumberFormatException into the catch below. DelayTime is static, so the value read
            // by the last constructed instance applies to every instance.
            String delayTimeStr = AddressPrefs.getValue(mContext, "log_sync_interval");
            if(delayTimeStr != null && !delayTimeStr.equals("")){
                int delayTimeTemp = Integer.parseInt(delayTimeStr);
                if(delayTimeTemp > 0){
                    DelayTime = delayTimeTemp * 1000;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first upload happens one full interval after construction, not immediately.
        MHandler.postDelayed(mRunnable, DelayTime);
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * this object; ApiRequest delivers its result messages here.
     */
    private Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                // Negative what values reach onPostHandle with code 0 when obj is present and
                // -20001 otherwise; since its switches only match 100122 and 100082, these only
                // clear isUploading.
                if (msg.what < 0) {
                    if (msg.obj != null) {
                        onPostHandle(msg.what, msg.obj, 0, "");
                    } else {
                        onPostHandle(msg.what, msg.obj, -20001, "");
                    }
                }else {
                    switch (msg.what) {
                        case 100122:
                        case 100082:
                            try {
                                // If obj is not an ApiResponse the catch still calls onPostHandle
                                // with code -10001, so the flag is reset and the failure branch
                                // runs.
                                ApiResponse res = (ApiResponse) msg.obj;
                                onPostHandle(msg.what, res.data, res.code, res.message);
                            } catch (Exception e) {
                                CrashLogger.logError(e, BaseActivity.class, "parse erro in activity request:" + msg.what);
                                onPostHandle(msg.what, "", -10001, "");
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }  catch (Exception e) {
                // If onPostHandle throws, isUploading has already been cleared at its start, so
                // later ticks can still upload.
                CrashLogger.handleCrash(e, IpApplication.getInstance(), "BaseActivity Parse OBJ:" + msg.obj);
            }
        }
    };

    Runnable mRunnable = new Runnable() {
        public void run() {
            sendLog();
            // sendLog returns as soon as the worker starts, so ticks stay about DelayTime apart
            // however long an upload takes.
            MHandler.postDelayed(this, DelayTime);
        }
    };

    private void sendLog() {
        // A tick that arrives while a batch is still awaiting its response is skipped rather than
        // starting a second upload of the same rows.
        synchronized (lock) {
            if (isUploading){//正在上传，直接返回
                return;
            }
            isUploading = true;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Built with MHandler so the response is handled on the handler's thread, not on
                // this worker.
                ApiRequest mCallHeloper = new ApiRequest(mContext, MHandler);
                gson = new Gson();
                // 参数列表
                Map<String, String> queMap = new HashMap<String, String>();
                try {
                    recordList = RecordManager.getInstance(mContext).queryRecord();
                    JSONArray list = new JSONArray();
                    // Each entity becomes one object with eight fields; getModuleId fills
                    // moduleInfo and getOperator fills logContent.
                    for (int i = 0; i < recordList.size(); i++) {

                        JSONObject jsonObject = new JSONObject();
                        RecordEntity recordEntity = recordList.get(i);
                        jsonObject.put("logClass", recordEntity.getLogClass());
                        jsonObject.put("operateTime", recordEntity.getTimeStamp());
                        jsonObject.put("userId", recordEntity.getUserId());
                        jsonObject.put("longitude", recordEntity.getLongitude());
                        jsonObject.put("latitude", recordEntity.getLatitude());
                        jsonObject.put("moduleInfo", recordEntity.getModuleId());
                        jsonObject.put("logContent", recordEntity.getOperator());
                        jsonObject.put("exceptionInfo", recordEntity.getExceptionInfo());
                        list.put(jsonObject);
                    }
                    // The second queue is read only when the first one is empty, so one batch
                    // never mixes both sources. When the first queue has rows, recordListNew is
                    // cleared so that only the rows sent in this batch are deleted.
                    recordListNew = null;
                    if(recordList == null || recordList.size()==0){
                        recordListNew = RecordManager.getInstance(mContext).queryRecordNew();
                        for (int i = 0; i < recordListNew.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            RecordEntity recordEntity = recordListNew.get(i);
                            jsonObject.put("logClass", recordEntity.getLogClass());
                            jsonObject.put("operateTime", recordEntity.getTimeStamp());
                            jsonObject.put("userId", recordEntity.getUserId());
                            jsonObject.put("longitude", recordEntity.getLongitude());
                            jsonObject.put("latitude", recordEntity.getLatitude());
                            jsonObject.put("moduleInfo", recordEntity.getModuleId());
                            jsonObject.put("logContent", recordEntity.getOperator());
                            jsonObject.put("exceptionInfo", recordEntity.getExceptionInfo());
                            list.put(jsonObject);
                        }
                    }
                    // When both queues are empty, an empty array is still sent.
                    queMap.put("logList", list.toString());
                    // The response arrives asynchronously; the record lists must stay as they are
                    // until onPostHandle reads them, which holds because isUploading blocks any
                    // new batch until then.
                    mCallHeloper.request(100122, queMap);
                } catch (Exception e) {
                    // Reset here because no response message will follow a failure before the
                    // request is made.
                    synchronized (lock) {
                        isUploading = false;
                    }
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Clears the flag first, so after any outcome the next tick can try again with whatever rows
     * remain stored.
     */
    private void onPostHandle(int reqType, Object data, int code, String message) {
        synchronized (lock) {
            isUploading = false;
        }
        // On success only the rows captured by sendLog are deleted, so records added during the
        // upload survive; request type 100082 is treated exactly like 100122.
        if (AppNavigator.isSuccessCode(code)) {
            switch (reqType) {
                case 100122: // 上传更新服务器的log
                    if (recordList.size() > 0) {
                        RecordManager.getInstance(mContext).deleteRecord(recordList);
                        RecordManager.getInstance(mContext).checkMax();
                    }
                    if (recordListNew != null && recordListNew.size() > 0) {
                        RecordManager.getInstance(mContext).deleteRecordNew(recordListNew);
                        RecordManager.getInstance(mContext).checkMaxNew();
                    }
                    break;
                case 100082:
                    if (recordList.size() > 0) {
                        RecordManager.getInstance(mContext).deleteRecord(recordList);
                        RecordManager.getInstance(mContext).checkMax();
                    }
                    if (recordListNew != null && recordListNew.size() > 0) {
                        RecordManager.getInstance(mContext).deleteRecordNew(recordListNew);
                        RecordManager.getInstance(mContext).checkMaxNew();
                    }
                    break;
            }
        } else {
            // On failure nothing is deleted, so the same rows are resent on the next tick;
            // checkMax and checkMaxNew still run for both queues.
            switch (reqType) {
                case 100122: // 上传更新服务器的log
                case 100082:
                    RecordManager.getInstance(mContext).checkMax();
                    RecordManager.getInstance(mContext).checkMaxNew();
                    break;
            }
        }
    }

}
