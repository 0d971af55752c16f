package com.gardetia.smartcity.cache;

import android.content.Context;
import android.os.Handler;

/**
 * The client behind the portal's com.ixlavik.intelligenceportal.net.ApiRequest: it sends like the
 * smart-city ApiRequest; a code the smart-city table doesn't know is a portal code, whose address
 * the portal's ApiRequest.getUrl gives.
 */
public class RequestClient extends ApiRequest {
    public RequestClient(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    String getUrl(int i) {
        String url = super.getUrl(i);
        // An empty address from the smart-city table means the code belongs to the portal, whose
        // table is asked instead.
        return url.isEmpty() ? com.ixlavik.intelligenceportal.net.ApiRequest.getUrl(i) : url;
    }
}
