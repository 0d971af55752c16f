/*
 * Sends the app's HTTP requests off the UI thread. execute maps a method name to a RequestMethod,
 * builds a RequestTask and starts it on one of the AsyncExecutors pools. The task's performRequest
 * opens an HttpURLConnection, adds device and bearer headers, and writes a query string, an
 * encrypted JSON envelope or a multipart file. It then reads the reply, AES-decrypts it with
 * AppConfig.AES_KEY when decryption yields a result (otherwise the raw text is used), and hands it
 * to ApiResponse.createAndDispatch with the handler, request code and callback. Failures go to
 * ApiResponse.create; buildQueryString is shared by the GET, POST and PUT branches.
 */
package com.gardetia.smartcity.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.utils.AsyncExecutors;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class HttpRequestSender
{
  private Context context;
  /**
   * Holds only the most recent task; each execute call replaces it with a new RequestTask, since
   * an AsyncTask instance can be run once.
   */
  private RequestTask task;
  
  /**
   * Chooses the branch taken in performRequest. DBOPERATE has no branch there, so a task started
   * with it reaches the final ApiResponse.create without any network call.
   */
  static enum RequestMethod
  {
    GET,  POST,  DBOPERATE,  POST_UPLOAD,  PUT;
    
    private RequestMethod() {}
  }
  
  /**
   * Carries one request's inputs from the calling thread to a background thread; doInBackground
   * runs performRequest, and the outcome reaches the caller through the handler, requestCode and
   * callback given to ApiResponse rather than through this object.
   */
  public final class RequestTask
    extends AsyncTask<RequestMethod, Void, ApiResponse>
  {
    private String url;
    private HttpURLConnection connection;
    private Handler handler;
    private int requestCode;
    private Context context;
    private ApiRequest callback;
    private String tag;
    /**
     * Raw parameter map: it becomes the query string or body, is passed back with every
     * ApiResponse, and for uploads must hold filePath and fileName, with an optional url entry.
     */
    private Map params;
    private String openId;
    
    public RequestTask(int requestCode, Handler handler, String url, Context context, Map params, String tag, ApiRequest callback)
    {
      this.requestCode = requestCode;
      this.handler = handler;
      this.url = url;
      this.context = context;
      this.params = params;
      this.tag = tag;
      this.callback = callback;
      // The open id is read from UserPrefs once, at construction, so a login or logout after the
      // task is built does not change this request's Authorization header.
      this.openId = UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid");
    }
    
    @Override
    protected final ApiResponse doInBackground(RequestMethod... params)
    {
      // Only the first RequestMethod is used; execute always passes exactly one.
      return performRequest(params);
    }
    
    private ApiResponse performRequest(RequestMethod... params)
    {
      String strUrl = null;
      
      // Here params is the RequestMethod varargs, while this.params is the request map; every case
      // below returns from inside its own block.
      switch (params[0])
      {
      case GET: 
        try
        {
          strUrl = this.url;
          Map localParams = this.params;
          if (localParams != null)
          {
            String queries = HttpRequestSender.buildQueryString(localParams);
            if (this.url.contains("?")) {
              strUrl = this.url + "&" + queries;
            } else {
              strUrl = this.url + "?" + queries;
            }
          }
          String result = "";
          URL url = null;
          try
          {
            url = new URL(strUrl);
          }
          catch (MalformedURLException e) {}
          this.connection = ((HttpURLConnection)url.openConnection());
          
          this.connection.setRequestMethod("GET");
          
          // Both timeouts are 10 seconds, so a stalled server ends in the catch below and produces
          // ApiResponse.create.
          this.connection.setConnectTimeout(10000);
          this.connection.setReadTimeout(10000);
          
          this.connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
          
          this.connection.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersionName());
          this.connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
          this.connection.setRequestProperty("Device-Type", "1");
          this.connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
          this.connection.setRequestProperty("User-Agent", "android,mobile");
          // GET adds Authorization only when the open id is non-empty, while POST, PUT and upload
          // send the bare "Bearer  " prefix when it is empty.
          if ((this.openId != null) && (!this.openId.equals(""))) {
            this.connection.setRequestProperty("Authorization", "Bearer  " + this.openId);
          }
          this.connection.connect();
          // getInputStream comes before the status check; HttpURLConnection throws IOException
          // here for error statuses such as 404 or 500, so those land in the catch, and only other
          // non-200 codes such as 204 reach the create call after the if.
          InputStream inputstream = this.connection.getInputStream();
          if (this.connection.getResponseCode() == 200)
          {
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
            String line = rd.readLine();
            while (line != null)
            {
              // Lines are concatenated without separators, so line breaks in the reply are dropped
              // before decryption, and trim removes surrounding whitespace.
              result = result + line;
              line = rd.readLine();
            }
            String decodeResult = AesUtil.decryptAesUtf8(result.toString().trim(), AppConfig.AES_KEY);
            // When decryption returns null the raw text is dispatched instead, so an unencrypted
            // body still reaches the callback.
            if (decodeResult == null) {
              decodeResult = result.toString();
            }
            return ApiResponse.createAndDispatch(this.handler, this.requestCode, this.callback, decodeResult, this.params);
          }
          return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
        }
      case POST: 
        try
        {
          strUrl = this.url;
          String result = "";
          URL url = null;
          try
          {
            url = new URL(strUrl);
          }
          catch (MalformedURLException e) {}
          this.connection = ((HttpURLConnection)url.openConnection());
          // For https URLs the connection is opened again and cast to HttpsURLConnection so the
          // strict hostname verifier from the Apache SSLSocketFactory can be set; other URLs get a
          // plain connection opened again.
          if (strUrl.startsWith("https"))
          {
            this.connection = ((HttpsURLConnection)url.openConnection());
            ((HttpsURLConnection)this.connection).setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
          }
          else
          {
            this.connection = ((HttpURLConnection)url.openConnection());
          }
          this.connection.setDoOutput(true);
          
          this.connection.setDoInput(true);
          
          this.connection.setRequestMethod("POST");
          this.connection.setUseCaches(false);
          
          this.connection.setRequestProperty("Connection", "Keep-Alive");
          
          this.connection.setConnectTimeout(10000);
          
          this.connection.setReadTimeout(10000);
          
          this.connection.setInstanceFollowRedirects(true);
          // These request codes get a text/html UTF-8 Content-type and all others get
          // form-urlencoded. Code 100122 is absent here but present in the envelope check below,
          // so it sends the envelope body under the form-urlencoded header.
          if ((this.requestCode == 100104) || (this.requestCode == 100103) || (this.requestCode == 100099) || (this.requestCode == 100098) || (this.requestCode == 100089) || (this.requestCode == 100088) || (this.requestCode == 100087) || (this.requestCode == 100086) || (this.requestCode == 100084) || (this.requestCode == 100082) || (this.requestCode == 100081) || (this.requestCode == 100080) || (this.requestCode == 100079) || (this.requestCode == 100078) || (this.requestCode == 100077) || (this.requestCode == 100075) || (this.requestCode == 100074) || (this.requestCode == 100073) || (this.requestCode == 100072) || (this.requestCode == 100071) || (this.requestCode == 100070) || (this.requestCode == 100069) || (this.requestCode == 100068) || (this.requestCode == 100067) || (this.requestCode == 100066) || (this.requestCode == 100065) || (this.requestCode == 100064) || (this.requestCode == 100063) || (this.requestCode == 100062) || (this.requestCode == 100061) || (this.requestCode == 100060) || (this.requestCode == 100059) || (this.requestCode == 100058) || (this.requestCode == 100057) || (this.requestCode == 100056) || (this.requestCode == 100055) || (this.requestCode == 100054) || (this.requestCode == 100053) || (this.requestCode == 100052) || (this.requestCode == 100051) || (this.requestCode == 100048) || (this.requestCode == 100050) || (this.requestCode == 100046) || (this.requestCode == 100045) || (this.requestCode == 100044) || (this.requestCode == 100043) || (this.requestCode == 100042) || (this.requestCode == 100041) || (this.requestCode == 100040) || (this.requestCode == 100039) || (this.requestCode == 100038) || (this.requestCode == 100037) || (this.requestCode == 100034) || (this.requestCode == 100035) || (this.requestCode == 100036)) {
            this.connection.setRequestProperty("Content-type", "text/html;charset=UTF-8");
          } else {
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          }
          this.connection.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
          this.connection.setRequestProperty("Accept", "*/*");
          this.connection.setRequestProperty("Connection", "keep-alive");
          
          this.connection.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersionName());
          this.connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
          this.connection.setRequestProperty("Device-Type", "1");
          this.connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
          this.connection.setRequestProperty("User-Agent", "android,mobile");
          if ((this.openId != null) && (!this.openId.equals("")))
          {
            this.connection.setRequestProperty("Authorization", "Bearer  " + this.openId);
          }
          else
          {
            this.connection.setRequestProperty("Authorization", "Bearer  ");
          }
          // Every header must be set before this point, because HttpURLConnection rejects
          // setRequestProperty once connected.
          this.connection.connect();
          
          DataOutputStream outStream = new DataOutputStream(this.connection.getOutputStream());
          
          String requestParams = "";
          // With null params nothing is written, so the POST goes out with an empty body.
          if (this.params != null)
          {
            Gson gson = new Gson();
            // These request codes send a JSON envelope with a header and an encrypted body
            if ((this.requestCode == 100104) || (this.requestCode == 100103) || (this.requestCode == 100099) || (this.requestCode == 100098) || (this.requestCode == 100089) || (this.requestCode == 100088) || (this.requestCode == 100087) || (this.requestCode == 100086) || (this.requestCode == 100084) || (this.requestCode == 100082) || (this.requestCode == 100081) || (this.requestCode == 100080) || (this.requestCode == 100079) || (this.requestCode == 100078) || (this.requestCode == 100077) || (this.requestCode == 100075) || (this.requestCode == 100074) || (this.requestCode == 100073) || (this.requestCode == 100072) || (this.requestCode == 100071) || (this.requestCode == 100070) || (this.requestCode == 100069) || (this.requestCode == 100068) || (this.requestCode == 100067) || (this.requestCode == 100066) || (this.requestCode == 100065) || (this.requestCode == 100064) || (this.requestCode == 100063) || (this.requestCode == 100062) || (this.requestCode == 100061) || (this.requestCode == 100060) || (this.requestCode == 100059) || (this.requestCode == 100058) || (this.requestCode == 100057) || (this.requestCode == 100056) || (this.requestCode == 100055) || (this.requestCode == 100054) || (this.requestCode == 100053) || (this.requestCode == 100052) || (this.requestCode == 100051) || (this.requestCode == 100048) || (this.requestCode == 100050) || (this.requestCode == 100046) || (this.requestCode == 100045) || (this.requestCode == 100044) || (this.requestCode == 100043) || (this.requestCode == 100042) || (this.requestCode == 100041) || (this.requestCode == 100040) || (this.requestCode == 100039) || (this.requestCode == 100038) || (this.requestCode == 100037) || (this.requestCode == 100034) || (this.requestCode == 100035) || (this.requestCode == 100036) || (this.requestCode == 100122))
            {
              // Resulting shape: {"header": "<header JSON as a string>", "body": "<AES ciphertext
              // of the params JSON>"}. The header map is serialized first and stored as a string,
              // so it appears escaped inside the outer object; userId is encrypted separately
              // within it.
              Map mejsons = new HashMap();
              Map resultJsons = new HashMap();
              ZjsyApplication application = ZjsyApplication.getInstance();
              resultJsons.put("retStatus", "");
              resultJsons.put("retMessage", "");
              resultJsons.put("devId", application.getAndroidId());
              resultJsons.put("devType", "1");
              resultJsons.put("userType", ZjsyApplication.getInstance().getUserType());
              resultJsons.put("appId", "");
              resultJsons.put("funcId", "");
              resultJsons.put("userId", AesUtil.encryptAes(application.getAppUserId(), AppConfig.AES_KEY));
              // The app name is read through the callback's context, so these codes need a
              // non-null callback; a null one throws here and ends in the catch, returning
              // ApiResponse.create.
              resultJsons.put("appName", this.callback.context.getResources().getString(R.string.app_name));
              resultJsons.put("appVersion", application.getAppVersionName());
              resultJsons.put("osVersion", application.getOsVersion());
              resultJsons.put("deviceModel", application.getDeviceModel());
              resultJsons.put("accessToken", application.getRoleAuth("verifyToken"));
              String stringResultJsons = gson.toJson(resultJsons);
              mejsons.put("header", stringResultJsons);
              String resultheadJsons2 = gson.toJson(this.params);
              mejsons.put("body", AesUtil.encryptAes(resultheadJsons2.toString(), AppConfig.AES_KEY));
              String des = gson.toJson(mejsons);
              // DataOutputStream.writeBytes writes only the low byte of each char. Decoding the
              // UTF-8 bytes as ISO-8859-1 maps each byte to exactly one char, so writeBytes sends
              // the exact UTF-8 bytes; without this step non-ASCII text such as Chinese characters
              // would be cut to one byte per char.
              requestParams = new String(des.getBytes("UTF-8"), "ISO-8859-1");
            }
            else
            {
              // The query string is URL-encoded and therefore plain ASCII, so writeBytes sends it
              // unchanged.
              requestParams = HttpRequestSender.buildQueryString(this.params);
            }
            outStream.writeBytes(requestParams);
          }
          // Closing the output stream completes the request body before getInputStream waits for
          // the reply.
          outStream.flush();
          outStream.close();
          
          InputStream inputstream = this.connection.getInputStream();
          if (this.connection.getResponseCode() == 200)
          {
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
            String line = rd.readLine();
            while (line != null)
            {
              result = result + line;
              line = rd.readLine();
            }
            String decodeResult = AesUtil.decryptAesUtf8(result.toString().trim(), AppConfig.AES_KEY);
            if (decodeResult == null) {
              decodeResult = result.toString();
            }
            Gson gson = new Gson();
            
            return ApiResponse.createAndDispatch(this.handler, this.requestCode, this.callback, decodeResult, this.params);
          }
          int code = this.connection.getResponseCode();
          return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          try
          {
            int code = this.connection.getResponseCode();
          }
          catch (Exception e2)
          {
            e.getMessage();
          }
          return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
        }
      case PUT: 
        try
        {
          strUrl = this.url;
          String result = "";
          URL url = null;
          try
          {
            url = new URL(strUrl);
          }
          catch (MalformedURLException e) {}
          this.connection = ((HttpURLConnection)url.openConnection());
          
          this.connection.setDoOutput(true);
          this.connection.setDoInput(true);
          
          // PUT always writes a form-urlencoded body, never the envelope, and unlike GET and POST
          // it sets no User-Agent header.
          this.connection.setRequestMethod("PUT");
          this.connection.setUseCaches(false);
          this.connection.setRequestProperty("Connection", "Keep-Alive");
          this.connection.setConnectTimeout(10000);
          this.connection.setReadTimeout(10000);
          this.connection.setInstanceFollowRedirects(true);
          this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          
          this.connection.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
          this.connection.setRequestProperty("Accept", "*/*");
          this.connection.setRequestProperty("Connection", "keep-alive");
          
          this.connection.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersionName());
          this.connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
          this.connection.setRequestProperty("Device-Type", "1");
          
          this.connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
          if ((this.openId != null) && (!this.openId.equals("")))
          {
            this.connection.setRequestProperty("Authorization", "Bearer  " + this.openId);
          }
          else
          {
            this.connection.setRequestProperty("Authorization", "Bearer  ");
          }
          this.connection.connect();
          
          DataOutputStream outStream = new DataOutputStream(this.connection.getOutputStream());
          
          String requestParams = "";
          if (this.params != null)
          {
            Gson gson = new Gson();
            requestParams = HttpRequestSender.buildQueryString(this.params);
            
            outStream.writeBytes(requestParams);
          }
          outStream.flush();
          outStream.close();
          
          InputStream inputstream = this.connection.getInputStream();
          if (this.connection.getResponseCode() == 200)
          {
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
            String line = rd.readLine();
            while (line != null)
            {
              result = result + line;
              line = rd.readLine();
            }
            String decodeResult = AesUtil.decryptAesUtf8(result.toString().trim(), AppConfig.AES_KEY);
            if (decodeResult == null) {
              decodeResult = result.toString();
            }
            return ApiResponse.createAndDispatch(this.handler, this.requestCode, this.callback, decodeResult, this.params);
          }
          return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
        }
      case POST_UPLOAD: 
      {
        // A fresh random boundary per upload keeps the delimiter from matching file bytes.
        // STARTLINE begins with CRLF, and ENDLINE adds the closing "--", giving
        // "\r\n--Boundary+<uuid>--\r\n".
        String BOUNDARY = "Boundary+" + UUID.randomUUID().toString();
        
        String LINEND = "\r\n";
        
        String PREFIX = "--";
        String STARTLINE = LINEND + PREFIX + BOUNDARY + LINEND;
        String ENDLINE = LINEND + PREFIX + BOUNDARY + "--" + LINEND;
        
        String result = null;
        try
        {
          // A "url" entry in params overrides the URL given to execute and is stored back into
          // this.url.
          if (this.params.containsKey("url")) {
            this.url = ((String)this.params.get("url"));
          }
          URL url = new URL(this.url);
          
          this.connection = ((HttpURLConnection)url.openConnection());
          // The connect timeout is 5 seconds but the read timeout is 30, leaving the server more
          // time to reply after receiving the file.
          this.connection.setConnectTimeout(5000);
          this.connection.setReadTimeout(30000);
          this.connection.setDoOutput(true);
          this.connection.setDoInput(true);
          
          this.connection.setUseCaches(false);
          this.connection.setRequestMethod("POST");
          this.connection.setRequestProperty("Accept", "*/*");
          this.connection.setRequestProperty("Connection", "keep-alive");
          this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
          
          this.connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
          this.connection.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
          this.connection.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersionName());
          this.connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
          this.connection.setRequestProperty("Device-Type", "1");
          this.connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
          if ((this.openId != null) && (!this.openId.equals("")))
          {
            this.connection.setRequestProperty("Authorization", "Bearer  " + this.openId);
          }
          else
          {
            this.connection.setRequestProperty("Authorization", "Bearer  ");
          }
          // There is no explicit connect: getOutputStream opens the connection itself, so every
          // header above must already be set.
          DataOutputStream outStream = new DataOutputStream(this.connection.getOutputStream());
          
          String filePath = (String)this.params.get("filePath");
          String fileName = (String)this.params.get("fileName");
          
          File file = new File(filePath);
          
          StringBuffer sb = new StringBuffer();
          sb.append(STARTLINE);
          // The part name is always "file", ".jpg" is appended to fileName and image/jpeg is
          // declared whatever the file holds; for example, fileName "avatar" is sent as
          // "avatar.jpg".
          sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + ".jpg\"" + LINEND);
          
          sb.append("Content-Type: image/jpeg" + LINEND);
          sb.append(LINEND);
          outStream.write(sb.toString().getBytes());
          
          InputStream is = new FileInputStream(file);
          DataInputStream in = new DataInputStream(is);
          int bytes = 0;
          bytes = is.available();
          byte[] bufferOut = new byte[1024];
          int c;
          // The file is copied in 1024-byte chunks, and only the c bytes each read returned are
          // written, so the last partial chunk is not padded.
          while ((c = in.read(bufferOut)) != -1) {
            outStream.write(bufferOut, 0, c);
          }
          in.close();
          
          outStream.write(ENDLINE.getBytes());
          outStream.flush();
          outStream.close();
          
          StringBuffer o = new StringBuffer();
          // Unlike the other branches, this reply is decoded with the platform default charset,
          // lines are rejoined with "\n", and no status is checked; an error status makes
          // getInputStream throw, leaving result null.
          BufferedReader b = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
          String inLine = null;
          while ((inLine = b.readLine()) != null)
          {
            o.append(inLine);
            o.append("\n");
          }
          b.close();
          result = o.toString();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          // The connection is disconnected even after a failure; any exception above leaves result
          // null, which leads to ApiResponse.create below.
          if (this.connection != null) {
            this.connection.disconnect();
          }
        }
        if (result != null)
        {
          String decodeResult = AesUtil.decryptAesUtf8(result.toString().trim(), AppConfig.AES_KEY);
          if (decodeResult == null) {
            decodeResult = result.toString();
          }
          try
          {
            // Any exception thrown by createAndDispatch here is turned into ApiResponse.create
            // instead of escaping doInBackground.
            return ApiResponse.createAndDispatch(this.handler, this.requestCode, this.callback, decodeResult, this.params);
          }
          catch (Exception e)
          {
            return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
          }
        }
        return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
      }
      }
      // Only DBOPERATE reaches this line, since it has no case above.
      return ApiResponse.create(this.handler, this.requestCode, this.callback, this.params);
    }
  }
  
  /**
   * Joins the entries as key=value separated by '&'. Only values are URL-encoded in UTF-8; keys
   * are used as they are. For example, {a: "x y", n: null} yields "a=x+y&n=null", because a null
   * value becomes the text "null", and the order follows the map's key iteration. A null map
   * throws inside the try, and "" is returned.
   */
  static String buildQueryString(Map map)
  {
    StringBuilder sb = new StringBuilder();
    Iterator it = null;
    try
    {
      it = map.keySet().iterator();
      while (it.hasNext())
      {
        String k = (String)it.next();
        String v = map.get(k) + "";
        // The placeholder value "%TAG_USER_ACCESSTOKEN%" is replaced by the token saved in
        // UserPrefs under "user_accessToken", read when the query is built on the background
        // thread.
        if (v.equals("%TAG_USER_ACCESSTOKEN%")) {
          v = UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_accessToken");
        }
        String ek = k;
        String ev = URLEncoder.encode(v, "utf-8");
        sb.append(ek).append("=").append(ev);
        // A separator is added only when another key follows, so the result never ends with '&'.
        if (it.hasNext()) {
          sb.append("&");
        }
      }
    }
    catch (Exception e)
    {
      // After an exception, the part of the string built so far is returned.
      e.printStackTrace();
    }
    return sb.toString();
  }
  
  /**
   * Matches requestMethod ignoring case: "GET", "PUT" and "POST" run on workerExecutor, while
   * "DBOPERATE" and "POST_UPLOADFILE" run on dbExecutor. Any other string builds the task but
   * never starts it, so no ApiResponse is produced; exceptions are printed rather than thrown to
   * the caller.
   */
  public final void execute(int requestCode, Handler handler, String url, String requestMethod, Map params, String tag, ApiRequest callback)
  {
    try
    {
      this.task = new RequestTask(requestCode, handler, url, this.context, params, tag, callback);
      AsyncExecutors.trimWorkerQueue();
      if (requestMethod.equalsIgnoreCase("GET"))
      {
        // On SDK 11 and later the task runs on the chosen executor; on earlier versions execute is
        // used instead, and the pool choice does not apply.
        if (Build.VERSION.SDK_INT >= 11) {
          this.task.executeOnExecutor(AsyncExecutors.workerExecutor, new RequestMethod[] { RequestMethod.GET });
        } else {
          this.task.execute(new RequestMethod[] { RequestMethod.GET });
        }
      }
      else if (requestMethod.equalsIgnoreCase("PUT"))
      {
        if (Build.VERSION.SDK_INT >= 11) {
          this.task.executeOnExecutor(AsyncExecutors.workerExecutor, new RequestMethod[] { RequestMethod.PUT });
        } else {
          this.task.execute(new RequestMethod[] { RequestMethod.POST });
        }
      }
      else if (requestMethod.equalsIgnoreCase("POST"))
      {
        if (Build.VERSION.SDK_INT >= 11) {
          this.task.executeOnExecutor(AsyncExecutors.workerExecutor, new RequestMethod[] { RequestMethod.POST });
        } else {
          this.task.execute(new RequestMethod[] { RequestMethod.POST });
        }
      }
      else if (requestMethod.equalsIgnoreCase("DBOPERATE"))
      {
        if (Build.VERSION.SDK_INT >= 11) {
          this.task.executeOnExecutor(AsyncExecutors.dbExecutor, new RequestMethod[] { RequestMethod.DBOPERATE });
        } else {
          this.task.execute(new RequestMethod[] { RequestMethod.DBOPERATE });
        }
      }
      else if (requestMethod.equalsIgnoreCase("POST_UPLOADFILE")) {
        if (Build.VERSION.SDK_INT >= 11) {
          this.task.executeOnExecutor(AsyncExecutors.dbExecutor, new RequestMethod[] { RequestMethod.POST_UPLOAD });
        } else {
          this.task.execute(new RequestMethod[] { RequestMethod.POST_UPLOAD });
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
