package com.selrotra.bspaymentplaformsdk.api;

import android.content.Context;

import com.selrotra.bspaymentplaformsdk.utils.offline.OfflineQrCodeHelper;

/**
 * The SDK's entry for the app.
 */
public final class BsApi {

    /**
     * Opens the pay code through the SDK's launcher: the offline code when an offline bag is kept,
     * the aggregate code otherwise. The user's openId is the authorisation code that the aggregate
     * code screen exchanges for a token, the merchant order id is the client session id. The pay code
     * screens show a code only, so amount and remark are not used by them.
     */
    public static void openCoalesceQrCodePay(Context context, String openId, String merOrderId, String amount, String remark) {
        // The arguments go in the order (merOrderId, openId), not the caller's order. amount and
        // remark are dropped.
        OfflineQrCodeHelper.launchQrCodeActivity(context, merOrderId, openId);
    }
}
