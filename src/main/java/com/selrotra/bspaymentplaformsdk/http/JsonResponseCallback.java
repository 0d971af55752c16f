/*
 * Turns an OkHttp response into the ApiResponse it was constructed with, reading code,
 * businessMsg.businessNote and data from the JSON envelope. The data string is then parsed with
 * BsGsonUitl into either a list or a single object of the response's dataClass. Subclasses only
 * supply onSuccess and onError. The ApiResponse is changed in place and returned as the converted
 * result.
 */
package com.selrotra.bspaymentplaformsdk.http;

import android.text.TextUtils;

import com.selrotra.bspaymentplaformsdk.http.client.callback.BaseCallback;
import com.selrotra.bspaymentplaformsdk.utils.BsGsonUitl;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 描述: 请求响应
 */
public abstract class JsonResponseCallback<T> extends BaseCallback<T> {

    ApiResponse response;

    public JsonResponseCallback(ApiResponse response) {
        this.response = response;
    }


    /**
     * A missing body yields null instead of an ApiResponse; otherwise the body is read once as a
     * string and handed to parse.
     */
    @Override
    public final T convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) return null;
        return parse(body.string());
    }

    //json解析
    private T parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // getString coerces values to text, so a numeric 200 in the JSON becomes "200" for the
            // switch in HttpRequest.
            String code = root.has("code") ? root.getString("code") : null;
            String businessNote = null;
            if (root.has("businessMsg")) {
                // businessMsg is read back as a string and parsed again, so it may arrive either
                // as a nested object or as a JSON-encoded string.
                JSONObject businessMsg = new JSONObject(root.getString("businessMsg"));
                if (businessMsg.has("businessNote")) {
                    businessNote = businessMsg.getString("businessNote");
                }
            }
            this.response.message = businessNote;
            this.response.code = code;
            //先解析外层
            String dataStr = root.has("data") ? root.getString("data") : null;
            this.response.rawData = dataStr;
            Object dataObj = null;
            //集合
            if (!TextUtils.isEmpty(dataStr) && dataStr.startsWith("[") && dataStr.endsWith("]")) {
                ParameterizedType type = new ParameterizedType() {
                    @Override
                    public final Type[] getActualTypeArguments() {
                        return new Type[]{response.dataClass};
                    }

                    @Override
                    public final Type getOwnerType() {
                        return ArrayList.class;
                    }

                    @Override
                    public final Type getRawType() {
                        return ArrayList.class;
                    }
                };
                dataObj = BsGsonUitl.fromJson(response.rawData, type);

            } else {
                // Otherwise data is parsed as one dataClass object only if it is non-empty, is not
                // the literal success, contains a brace and passes isValidJson. Anything else,
                // including null data, leaves parsedData as an empty string.
                if (!TextUtils.isEmpty(response.rawData) && !"success".equals(response.rawData)
                        && response.rawData.contains("{") && BsGsonUitl.isValidJson(response.rawData)) {
                    if (response.rawData != null) {
                        dataObj = BsGsonUitl.fromJson(response.rawData, response.dataClass);
                    }
                } else {
                    dataObj = "";
                }
            }
            this.response.parsedData = dataObj;
        } catch (Exception e) {
            // Any parse failure, including malformed JSON, is rethrown as IllegalStateException
            // without the original cause.
            throw new IllegalStateException("json解析异常");
        }
        // An unchecked cast; HttpRequest uses this class with T as ApiResponse.
        return (T) response;
    }

}
