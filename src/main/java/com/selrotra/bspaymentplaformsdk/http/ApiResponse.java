/*
 * Holds one API reply: its status code, message, raw data string, parsed data, and the class used
 * to parse it.
 */
package com.selrotra.bspaymentplaformsdk.http;

import java.io.Serializable;

/**
 * 描述: 请求结果
 */
public final class ApiResponse implements Serializable {

    String code;
    String message;
    //接口返回的data原始字符串
    public String rawData;
    public Object parsedData;
    Class dataClass;

    public ApiResponse(Class dataClass) {
        this.dataClass = dataClass;
    }

}
