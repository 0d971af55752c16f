package com.galtaria.util;

public class Trace {
    private static final String TAG = "com.galtaria.d.c";

    private static boolean enabled = true;

    public static void init() {
    }
}
