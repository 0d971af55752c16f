package com.gardetia.smartcity.activities.register;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay account authorisation: its resultStatus ("9000" done), memo and result
 * string, and the result_code read from that string's "key=value&key=value" pairs ("200" granted).
 */
public class AuthResult {

    public String resultStatus;
    public String result;
    public String memo;
    public String resultCode;

    public AuthResult(Map<String, String> rawResult) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                // A later result_code pair overwrites an earlier one. Quotes are stripped, so
                // result_code="200" gives 200.
                if (pair.startsWith("result_code=")) {
                    resultCode = pair.substring("result_code=".length()).replace("\"", "");
                }
            }
        }
    }
}
