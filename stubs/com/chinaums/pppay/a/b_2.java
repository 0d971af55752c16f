// Stand-in for com.chinaums.pppay.a.b_2, the chinaums unified-pay client. The payment apps behind
// it (WeChat, Alipay) cannot be had here: a payment request opens nothing and takes no payment, so
// no result ever comes back as paid.
package com.chinaums.pppay.a;

import android.content.Context;

public final class b_2 {

    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public void a(c_2 request) {
    }
}
