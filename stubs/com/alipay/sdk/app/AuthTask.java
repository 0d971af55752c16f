// Stand-in for com.alipay.sdk.app.AuthTask, the Alipay sign-in (account authorisation) client.
// The Alipay app and its service cannot be had here: every authorisation answers "user cancelled"
// (resultStatus 6001) unless a test has set another answer with answerWith.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static Map<String, String> answer;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the answer that the following authorisations give (null: cancelled). */
    public static synchronized void answerWith(Map<String, String> result) {
        answer = result == null ? null : new HashMap<>(result);
    }

    /**
     * Ignores authInfo and returns at once; the real call blocks.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        synchronized (AuthTask.class) {
            if (answer != null) {
                return new HashMap<>(answer);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
