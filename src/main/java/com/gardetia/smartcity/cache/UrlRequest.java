package com.gardetia.smartcity.cache;

import android.content.Context;
import android.os.Handler;

/**
 * The app's request client (ApiRequest) for a caller-given address (request code 100027).
 */
public class UrlRequest extends ApiRequest {
    public UrlRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }
}
