package com.gardetia.smartcity.cache;

import android.content.Context;
import android.os.Handler;

/**
 * The app's request client (ApiRequest) under the name its callers use.
 */
public class RequestClient extends ApiRequest {
    public RequestClient(Context context, Handler handler) {
        super(context, handler);
    }
}
