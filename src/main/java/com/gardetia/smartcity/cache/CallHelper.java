package com.gardetia.smartcity.cache;

import android.content.Context;
import android.os.Handler;

/**
 * The app's request client (ApiRequest) under the name its callers use.
 */
public class CallHelper extends ApiRequest {
    public CallHelper(Context context, Handler handler) {
        super(context, handler);
    }
}
