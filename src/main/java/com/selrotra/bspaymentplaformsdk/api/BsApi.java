package com.selrotra.bspaymentplaformsdk.api;

import android.content.Context;

import com.selrotra.bspaymentplaformsdk.activity.BsCoalesceQrCodeActivity;

/**
 * The SDK's entry for the app.
 */
public final class BsApi {

    /**
     * Opens the aggregate pay code screen for the user: the user's openId is the authorisation code
     * that the screen exchanges for a token, the merchant order id is the client session id. The screen
     * shows a pay code only, so amount and remark are not used by it.
     */
    public static void openCoalesceQrCodePay(Context context, String openId, String merOrderId, String amount, String remark) {
        BsCoalesceQrCodeActivity.start(context, openId, merOrderId, null);
    }
}
