/*
 * Uploads one image file as a multipart POST on its own thread and reports the outcome to the
 * given Handler. run sends the file with fixed and caller-given text parts, then picks a what
 * code. The code is 10000 when the HTTP status is 200 and the JSON header's retStatus is 0, 10003
 * on a connect timeout, and 10001 for the other caught failures. The message's obj is the response
 * body whenever the status was 200, even if the server refused the upload, and null otherwise.
 * Each caught failure is also logged through CrashLogger with module, file path, URL and file
 * size.
 */
package com.ixlavik.intelligenceportal.net;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.CrashLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadThread extends Thread {
    private final Handler handler;
    private final String url;
    private final String filePath;
    private final String fkId;
    private final String userId;
    private final String uploadType;
    private final String module;

    public ImageUploadThread(Handler handler, String url, String filePath,
                             String fkId, String userId, String uploadType, String module) {
        super();
        this.handler = handler;
        this.url = url;
        this.filePath = filePath;
        this.fkId = fkId;
        this.userId = userId;
        this.uploadType = uploadType;
        this.module = module;
    }

    @Override
    public void run() {
        super.run();
        String result = null;
        long size = 0;
        // 10001 is the default, so any caught failure that does not change it reports as 10001.
        int type = 10001;

        try {
            // Size is read only for the log lines; File.length gives 0 for a missing file.
            size = new File(filePath).length();

            HttpPost httpPost = new HttpPost(url);
            FileBody fileBody = new FileBody(new File(filePath));
            // Only fkid gets an explicit UTF-8 charset; the other text parts use StringBody's
            // default.
            StringBody fkIdBody = new StringBody(fkId, Charset.forName("UTF-8"));
            StringBody userIdBody = new StringBody(userId);
            StringBody uploadTypeBody = new StringBody(uploadType);
            StringBody moduleBody = new StringBody(module);
            StringBody devId = new StringBody(IpApplication.getInstance().getAndroidId());
            StringBody devtype = new StringBody("1");

            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("image", fileBody);
            multipartEntity.addPart("fkid", fkIdBody);
            multipartEntity.addPart("userid", userIdBody);
            multipartEntity.addPart("uploadtype", uploadTypeBody);
            multipartEntity.addPart("module", moduleBody);
            multipartEntity.addPart("devId", devId);
            multipartEntity.addPart("devType", devtype);

            httpPost.setEntity(multipartEntity);

            HttpClient httpClient = new DefaultHttpClient();
            // 图片上传接口设置20秒超时
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
            // SO_TIMEOUT limits waits for data. Its timeout arrives as a plain IOException, so it
            // reports 10001 and not the 10003 of a connect timeout.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject json = new JSONObject(result);
                // getJSONObject throws when header is missing. optInt gives 0 when retStatus is
                // missing, and that counts as success.
                int retStatus = json.getJSONObject("header").optInt("retStatus");
                if (retStatus == 0) {
                    type = 10000;
                    CrashLogger.logInfo("FILEUPLOAD SUCCESS",
                            ImageUploadThread.class, "Update load File "
                                    + "MODULEmoduleTYPE:" + filePath + "URL:" + url
                                    + "FILE SIZE:" + size);
                } else {
                    Exception e = new Exception("retStatus ERROR retStatus:" + retStatus);
                    CrashLogger.logError(e, ImageUploadThread.class,
                            "Image upload error JSONError MODULE:" + module + " FILEPATH:"
                                    + filePath + " URL:" + url + "FILE SIZE:" + size);
                }
            } else {
                Exception e = new Exception("HTTP STATUAS CODE ERROR STATUSCODE:" + httpResponse.getStatusLine().getStatusCode());
                result = null;
                CrashLogger.logError(e, ImageUploadThread.class,
                        "Image upload error JSONError MODULE:" + module + " FILEPATH:"
                                + filePath + " URL:" + url + "FILE SIZE:" + size);
            }
        } catch (JSONException e) {
            CrashLogger.logError(e, ImageUploadThread.class,
                    "Image upload error JSONError MODULE:" + module + " FILEPATH:"
                            + filePath + " URL:" + url + "FILE SIZE:" + size);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            CrashLogger.logError(e, ImageUploadThread.class,
                    "Image upload error JSONError MODULE:" + module + " FILEPATH:"
                            + filePath + " URL:" + url + "FILE SIZE:" + size);
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is an IOException, so its catch has to stay above the
            // IOException catch to yield code 10003.
            type = 10003;
            CrashLogger.logError(e, ImageUploadThread.class,
                    "Image upload error JSONError MODULE:" + module + " FILEPATH:"
                            + filePath + " URL:" + url + "FILE SIZE:" + size);
            e.printStackTrace();
        } catch (IOException e) {
            CrashLogger.logError(e, ImageUploadThread.class,
                    "Image upload error JSONError MODULE:" + module + " FILEPATH:"
                            + filePath + " URL:" + url + "FILE SIZE:" + size);
            e.printStackTrace();
        }
        handler.obtainMessage(type);
        // This Message carries the code as what and the body or null as obj, and it is handled on
        // the handler's own thread.
        Message msg = new Message();
        msg.what = type;
        msg.obj = result;
        handler.sendMessage(msg);
    }

}
