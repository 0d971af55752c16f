package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the location SDK's client under its obfuscated name: the same client as
 * AMapLocationClient.
 */
public class a_2 extends AMapLocationClient {
    public a_2(Context context) {
        super(context);
    }
}
