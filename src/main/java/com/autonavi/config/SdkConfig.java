package com.autonavi.config;

/**
 * SDK配置类，用于存储SDK相关的配置信息
 */
public final class SdkConfig {
    
    // SDK版本信息
    public static String version = "AMapSDK_MAP_v8_1_0";
    
    // 调试模式标志
    public static boolean debug;
}
