// Stand-in for com.google.gson.e_2, Gson under its shortened name: a(object) is toJson, a(json,
// type) is fromJson. Hands on to com.google.gson.Gson.
package com.google.gson;

import java.lang.reflect.Type;

public final class e_2 {

    private final Gson gson = new Gson();

    public String a(Object src) {
        return gson.toJson(src);
    }

    public <T> T a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
