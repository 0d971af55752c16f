/*
 * Sends POST requests to the server, either with a JSON body or with form parameters, and reports
 * the outcome through a ResponseCallback. Both methods first check that the network is available.
 * They then read the stored BS_TOKEN, falling back to no_token, and attach the same token and
 * device headers. For the QR-code generation URL they also add location headers. Each request runs
 * with a JsonResponseCallback that wraps a fresh ApiResponse for the given data class, so parsing
 * fills that object before onSuccess or onError sees it.
 */
package com.selrotra.bspaymentplaformsdk.http;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.http.client.HttpClient;
import com.selrotra.bspaymentplaformsdk.http.client.cache.CacheMode;
import com.selrotra.bspaymentplaformsdk.http.client.model.HttpResult;
import com.selrotra.bspaymentplaformsdk.http.client.request.FormRequest;
import com.selrotra.bspaymentplaformsdk.http.client.request.JsonRequest;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.DataUtils;
import com.selrotra.bspaymentplaformsdk.utils.DeviceIdUtil;
import com.selrotra.bspaymentplaformsdk.utils.BsGsonUitl;
import com.selrotra.bspaymentplaformsdk.utils.LocationHelper;
import com.selrotra.bspaymentplaformsdk.utils.NetworkUtil;
import com.selrotra.bspaymentplaformsdk.utils.permission.PermissionManager;

import java.util.Map;

/**
 * 描述: 请求工具类
 */
public final class HttpRequest {

    /**
     * Serialises data with BsGsonUitl into the JSON body and posts it. Only a body code of "200"
     * reaches callback.onSuccess; every other outcome becomes onFailure. Any exception thrown
     * while building the request or calling execute is caught below and reported as a system
     * error.
     */
    public static void postJson(final Context context, final String url, Object data, final Class dataClass,
                                final ResponseCallback callback) {
        try{
            boolean isLink = NetworkUtil.isNetworkAvailable(context);
            // Without a network the callback fires at once and no request is built.
            if (!isLink) {
                callback.onFailure("网络不可用！");
                return;
            }

            String token = AppConfig.getInstance(context).get("BS_TOKEN");

            // An empty token is replaced by the literal no_token, so the token headers always
            // carry a non-empty value.
            if (DataUtils.isEmpty2(token)) {
                token = "no_token";
            }

            JsonRequest r = HttpClient.jsonRequest(url);
            r.cacheKey(url);
            r.cacheMode(CacheMode.NO_CACHE);//缓存模式
            // The token goes out three ways: as a cookie named token, and as the sdkToken and
            // bs-token headers.
            r.headers("Cookie", "token=" + token);
            r.headers("sdkToken", token);
            r.headers("bs-token", token);
            r.headers("x-bs-SysVersion", Build.VERSION.RELEASE);
            r.headers("x-bs-Macid", DeviceIdUtil.getMacId());
            r.headers("x-bs-SysId", DeviceIdUtil.getSysId());
            r.headers("x-bs-MacModel", DeviceIdUtil.getMacModel());
            r.headers("x-bs-MacModel", " andorid");
            r.headers("x-bs-sdk-version", "2.0");
            // Location is only attached for the QR-code generation endpoint, and only when
            // PermissionManager reports the location permissions and LocationHelper returns a
            // non-null array. Index 0 is sent as latitude and index 1 as longitude. getLocation is
            // called again for each header.
            if (url.equals(ApiUrls.qrCodeGenerateUrl)) {
                if (PermissionManager.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (LocationHelper.getLocation(context) != null) {
                        r.headers("x-bs-lng", LocationHelper.getLocation(context)[1]);
                        r.headers("x-bs-lat", LocationHelper.getLocation(context)[0]);
                    }
                }
            }
            r.jsonBody(BsGsonUitl.toJson(data));
            new StringBuilder("http请求参数data：").append(data.toString());
            r.tag(url);
            // The ApiResponse created here is the object JsonResponseCallback fills while parsing
            // and returns from convertResponse.
            r.execute(new JsonResponseCallback<ApiResponse>(new ApiResponse(dataClass)) {

                @Override
                public final void onError(HttpResult<ApiResponse> response) {
                    // The server message is used whenever a parsed body exists; otherwise a
                    // generic system-error text is reported.
                    if (callback != null) {
                        if (response.body != null) {
                            callback.onFailure(response.body.message);
                        } else {
                            callback.onFailure("系统异常");
                        }
                    }
                }

                @Override
                public final void onSuccess(HttpResult<ApiResponse> response) {
                    // A null body, as when convertResponse finds no response body, triggers no
                    // callback at all.
                    if (callback != null && response.body != null) {
                        // "-2" and the default branch both report the message, so only "200"
                        // counts as success. A null code would make this String switch throw
                        // NullPointerException.
                        switch (response.body.code) {
                            case "200":
                                callback.onSuccess(response.body);
                                break;
                            case "-2":
                                callback.onFailure(response.body.message);
                                break;
                            default:
                                callback.onFailure(response.body.message);
                                break;
                        }
                    }
                }
            });
        }catch (Exception e){
            // Setup errors are printed and reported to the callback.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("系统异常");
            }
        }
    }

    /**
     * Form variant of postJson. Each map entry becomes a form parameter, and a null map sends
     * none. This method has no surrounding try, so exceptions raised while building the request
     * propagate to the caller instead of reaching the callback.
     */
    public static void postForm(final Context context, String url, Map<String, String> data, Class dataClass, final ResponseCallback callback) {

        boolean isLink = NetworkUtil.isNetworkAvailable(context);
        if (!isLink) {
            callback.onFailure("网络不可用！");
            return;
        }

        String token = AppConfig.getInstance(context).get("BS_TOKEN");

        if (DataUtils.isEmpty2(token)) {
            token = "no_token";
        }

        FormRequest r = HttpClient.formRequest(url);
        r.cacheKey(url);
        r.cacheMode(CacheMode.NO_CACHE);//缓存模式
        // Here the cookie is named bs-token, whereas postJson sends it as token.
        r.headers("Cookie", "bs-token=" + token);
        r.headers("sdkToken", token);
        r.headers("bs-token", token);
        r.headers("x-bs-SysVersion", Build.VERSION.RELEASE);
        r.headers("x-bs-Macid", DeviceIdUtil.getMacId());
        r.headers("x-bs-SysId", DeviceIdUtil.getSysId());
        r.headers("x-bs-MacModel", DeviceIdUtil.getMacModel());
        r.headers("x-bs-MacModel", " andorid");
        r.headers("x-bs-sdk-version", "2.0");
        if (url.equals(ApiUrls.qrCodeGenerateUrl)) {
            if (PermissionManager.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (LocationHelper.getLocation(context) != null) {
                    r.headers("x-bs-lng", LocationHelper.getLocation(context)[1]);
                    r.headers("x-bs-lat", LocationHelper.getLocation(context)[0]);
                }
            }
        }
        if (data != null) {
            for (String key : data.keySet()
                    ) {
                r.params(key, data.get(key));
            }
            new StringBuilder("http请求参数data：").append(data.toString());
        }
        r.tag(url);
        r.execute(new JsonResponseCallback<ApiResponse>(new ApiResponse(dataClass)) {

            @Override
            public final void onError(HttpResult<ApiResponse> response) {
                if (callback != null) {
                    if (response.body != null) {
                        callback.onFailure(response.body.message);
                    } else {
                        callback.onFailure("系统异常");
                    }
                }
            }

            @Override
            public final void onSuccess(HttpResult<ApiResponse> response) {
                if (callback != null && response.body != null) {
                    // Any code other than "200" is a failure carrying the server's businessNote,
                    // which is null when the reply had none.
                    switch (response.body.code) {
                        case "200":
                            callback.onSuccess(response.body);
                            break;
                        default:
                            callback.onFailure(response.body.message);
                            break;
                    }
                }
            }
        });
    }
}
