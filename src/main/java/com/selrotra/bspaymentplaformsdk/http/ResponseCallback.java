/*
 * Receives a request's outcome: either the parsed ApiResponse or a failure message.
 */
package com.selrotra.bspaymentplaformsdk.http;

/**
 * 描述: 请求响应
 */
public interface ResponseCallback {

    void onSuccess(ApiResponse response);

    void onFailure(String message);

}
