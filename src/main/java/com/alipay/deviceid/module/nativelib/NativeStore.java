/*
 * Wraps two native methods, one taking a key and a data string and one returning a JSONArray; the
 * native library loads when the class initializes.
 */
package com.alipay.deviceid.module.nativelib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class NativeStore {
    static {
        NativeBootstrap.Loader.load();//静态库初始化
    }

    private Map<String, List<String>> cache = new HashMap<>();

    private int count = 0;

    public NativeStore(int count) {
        this.count = count;
    }

    public final native void a(String key, String data);

    public final native JSONArray a();
}
