/*
 * Wraps one server reply for a request type and delivers it to a Handler, with msg.what set to the
 * request type and obj set to the response. The data-taking constructor parses a String or
 * JSONObject reply into code, message, data and json, picking one of four envelope layouts from
 * the request type. create posts a response with no parsed data, so its code stays -100001.
 * createAndDispatch first gives TokenRefreshManager the chance to take a reply with code 1004;
 * only if it declines is the response posted to the caller's handler.
 */
package com.gardetia.smartcity.cache;

import android.os.Handler;

import com.gardetia.smartcity.model.main.city.CityBanner;
import com.gardetia.smartcity.model.main.city.CityInformation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API响应封装
 */
public final class ApiResponse extends CacheBase {
    /**
     * 请求码
     */
    int requestType;

    /**
     * 服务端返回的JSON对象
     */
    public JSONObject json;

    /**
     * 请求结果码
     */
    public int code = -100001;

    /**
     * 请求结果
     */
    public String message;

    /**
     * 返回结果
     */
    public Object data;

    /**
     * 请求参数
     */
    Map params;

    /**
     * {@linkplain ApiRequest} 对象
     */
    ApiRequest client;




    /**
     * Shared base constructor; it leaves code at its field default of -100001 and message empty,
     * so a response built only through it reads as unparsed.
     */
    private ApiResponse(ApiRequest client, Map params) {
        this.params = params;
        this.client = client;
        this.message = "";
        this.data = null;
    }

    /**
     * requestType is assigned after this(...) but before loadData because parseJson chooses its
     * envelope layout from this.requestType.
     */
    private ApiResponse(int requestType, ApiRequest client,  Object data, Map params) {
        this(client, params);
        this.requestType = requestType;
        if(data != null) {
            loadData(requestType, data);
        } else {
            // A null reply resets the fields to the same unparsed state the base constructor
            // leaves: code -100001, empty message, no data.
            this.code = -100001;
            this.message = "";
            this.data = null ;
        }
    }

    /**
     * Posts to the handler before returning, so the handler may already be processing the response
     * when the caller receives it.
     */
    public static ApiResponse create(Handler handler,int requestType, ApiRequest client, Map params) {
        ApiResponse res = new ApiResponse(client, params);
        handler.obtainMessage(requestType, res).sendToTarget();
        return res;
    }
    public static ApiResponse createAndDispatch(Handler handler,int requestType, ApiRequest client, Object data, Map params) {
        ApiResponse res = new ApiResponse(requestType, client, data, params);
        // queueIfTokenExpired returns true only for code 1004, and it has then already posted the
        // response to the refresh handler, so skipping the post here keeps the caller's handler
        // from ever seeing the expired reply.
        if(!TokenRefreshManager.getInstance().queueIfTokenExpired(res)) {
            handler.obtainMessage(requestType, res).sendToTarget();
        }
        return res;
    }



    /**<pre>
     * @Title: loadData
     * @Description: 加载返回结果
     * @param requestType  请求码
     * @param data 返回结果
     * @return ApiResponse
     *</pre>
     */
    private ApiResponse loadData(int requestType,Object data) {
        try {
            // parseJson fills code, message, data and json; the switch only replaces data with a
            // model object for two request types.
            this.parseJson(data);
            switch (requestType) {
                // Type 100003 falls into parseJson's default layout, so data is the reply's "data"
                // member, which CityBanner.load then receives.
                case 100003:
                    this.parseJson(data);
                    Object city = this.data;
                    CityBanner banner = new CityBanner();
                    banner.load(city);
                    this.data = banner;
                    break;
                // Type 100004 uses the "result" layout, so data is again the "data" member before
                // CityInformation wraps it.
                case 100004:
                    this.parseJson(data);
                    Object city2 = this.data;
                    CityInformation information = new CityInformation();
                    information.load(city2);
                    this.data = information;
                    break;
                default:
                    this.parseJson(data);
            }
        } catch (Exception e) {
            // Any parse or model failure is only printed; fields set before the failure remain, so
            // invalid JSON text leaves code at -100001.
            e.printStackTrace();
        }
        return this;
    }

    /**<pre>
     * @Title: parseJson
     * @Description: 解析返回json字符串
     * @param responseStr 服务端返回的字符串
     * @return ApiResponse
     *</pre>
     */
    private ApiResponse parseJson(Object responseStr) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A String reply is parsed here; a JSONObject reply is used as is.
        if(responseStr instanceof String)
        {
            jsonObject =  new JSONObject((String) responseStr);
        }
        else
        {
            // Any other reply type throws ClassCastException, which loadData catches.
            jsonObject = (JSONObject) responseStr;
        }
        // Header/body layout: success depends on header.retStatus, while message, data and json
        // all come from body.
        if(this.requestType == 100104 ||
                this.requestType == 100103 ||
                this.requestType == 100099 ||
                this.requestType == 100098 ||
                this.requestType == 100089 ||
                this.requestType == 100088 ||
                this.requestType == 100087 ||
                this.requestType == 100086 ||
                this.requestType == 100084 ||
                this.requestType == 100082 ||
                this.requestType == 100081 ||
                this.requestType == 100080 ||
                this.requestType == 100079 ||
                this.requestType == 100078 ||
                this.requestType == 100077 ||
                this.requestType == 100075 ||
                this.requestType == 100074 ||
                this.requestType == 100073||
                this.requestType == 100072 ||
                this.requestType == 100071 ||
                this.requestType == 100070 ||
                this.requestType == 100069 ||
                this.requestType == 100068 ||
                this.requestType == 100067 ||
                this.requestType == 100066 ||
                this.requestType == 100065 ||
                this.requestType == 100064 ||
                this.requestType == 100063 ||
                this.requestType == 100062 ||
                this.requestType == 100061 ||
                this.requestType == 100060 ||
                this.requestType == 100059 ||
                this.requestType == 100058 ||
                this.requestType == 100057 ||
                this.requestType == 100056 ||
                this.requestType == 100055 ||
                this.requestType == 100054 ||
                this.requestType == 100053 ||
                this.requestType == 100052 ||
                this.requestType == 100051 ||
                this.requestType == 100048 ||
                this.requestType == 100050 ||
                this.requestType == 100046 ||
                this.requestType == 100045 ||
                this.requestType == 100044 ||
                this.requestType == 100043 ||
                this.requestType == 100042 ||
                this.requestType == 100041 ||
                this.requestType == 100040 ||
                this.requestType == 100039 ||
                this.requestType == 100038 ||
                this.requestType == 100037 ||
                this.requestType == 100034 ||
                this.requestType == 100035 ||
                this.requestType == 100036) {
            // getJSONObject throws if header or body is absent, so such a reply keeps code -100001
            // and gets no data.
            JSONObject jsonobj = jsonObject.getJSONObject("header");
            JSONObject bodyJson = jsonObject.getJSONObject("body");
            String flag = jsonobj.optString("retStatus");
            // Only retStatus "0" sets code 10000; any other value leaves -100001. Example:
            // {"header":{"retStatus":"1"},"body":{...}} keeps -100001 but still fills message and
            // data.
            if("0".equals(flag)) {
                this.code = 10000;
            }
            message = bodyJson.optString("message");
            data = bodyJson;
            this.json = bodyJson;
        } else if(this.requestType == 100004 ||
                this.requestType == 100097 ||
                this.requestType == 100096 ||
                this.requestType == 100095 ||
                this.requestType == 100094 ||
                this.requestType == 100093 ||
                this.requestType == 100092 ||
                this.requestType == 100025 ||
                this.requestType == 100076) {
            // Result layout: only "1" in "result" sets code 10000; json keeps the whole object,
            // not just "data".
            String flag = jsonObject.optString("result");
            if("1".equals(flag)) {
                this.code = 10000;
            }
            message = jsonObject.optString("message");
            data = jsonObject.opt("data");
            this.json = jsonObject;
        }
        else if(this.requestType == 100028) {
            // Type 100028 is given code 10000 whatever the reply contains.
            this.code = 10000 ;
            message = jsonObject.optString("message");
            data = jsonObject.opt("data");
            this.json = jsonObject;
        }else {
            // Default layout copies the server's "code". optInt gives 0 when it is missing, and a
            // value of 1004 here is what createAndDispatch hands to TokenRefreshManager.
            this.code = jsonObject.optInt("code");
            message = jsonObject.optString("msg");
            data = jsonObject.opt("data");
            this.json = jsonObject;
        }
        return this;
    }

}
