package com.gardetia.smartcity.net;

/**
 * A parsed answer as the screens' handlers receive it (com.gardetia.smartcity.cache.ApiResponse is
 * one): its data part.
 */
public abstract class ResponseModel {
    /**
     * 返回结果
     */
    public Object data;
}
