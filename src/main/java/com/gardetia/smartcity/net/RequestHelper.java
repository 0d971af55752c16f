package com.gardetia.smartcity.net;

import android.content.Context;
import android.os.Handler;

import com.gardetia.smartcity.cache.ApiRequest;

/** The app's request client (ApiRequest) under the name its callers use. */
public class RequestHelper extends ApiRequest {
    public RequestHelper(Context context, Handler handler) {
        super(context, handler);
    }
}
