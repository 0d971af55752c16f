// Stand-in for com.alipay.mobile.android.verify.sdk.ServiceFactory, the Alipay identity
// verification (face certification) client. The Alipay app and its service cannot be had here:
// every verification answers "user cancelled" (resultStatus 6001) unless a test has set another
// answer with answerWith.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public final class ServiceFactory {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static Map<String, String> answer;

    private ServiceFactory() {
    }

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    /** For tests only: the answer that the following verifications give (null: cancelled). */
    public static synchronized void answerWith(Map<String, String> response) {
        answer = response == null ? null : new HashMap<>(response);
    }

    /** The way the verification will run: in the Alipay app when it is installed, else on the web. */
    public String getBizCode(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return "FACE_ALIPAY_SDK";
        } catch (PackageManager.NameNotFoundException e) {
            return "FACE_WEB_SDK";
        }
    }

    public void startService(Activity activity, JSONObject request, ICallback callback) {
        Map<String, String> response;
        synchronized (ServiceFactory.class) {
            response = answer == null ? null : new HashMap<>(answer);
        }
        if (response == null) {
            response = new HashMap<>();
            response.put("resultStatus", "6001");
            response.put("result", "");
        }
        // The callback runs at once on the caller's thread; the real client answers only after its
        // verification screen returns.
        callback.onResponse(response);
    }
}
