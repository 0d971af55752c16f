// Stand-in for com.alipay.mobile.android.verify.sdk.interfaces.ICallback, the Alipay identity
// verification client's result callback.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {
    void onResponse(Map<String, String> response);
}
