// Stand-in for com.unionpay.UPPayAssistEx, the UnionPay (cloud quick pay) payment client. The
// UnionPay payment app cannot be had here: startPay opens nothing, takes no payment and answers
// PLUGIN_NOT_FOUND.
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    /**
     * This ignores every argument, unlike the payment library's client.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
