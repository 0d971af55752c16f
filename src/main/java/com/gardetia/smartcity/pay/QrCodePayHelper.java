/*
 * Opens aggregated QR-code payment through BsApi.openCoalesceQrCodePay, either for the stored
 * user_openid with blank order id, amount and remark, or with values the caller supplies; any
 * exception from that call is printed and swallowed.
 */
package com.gardetia.smartcity.pay;

import android.content.Context;

import com.selrotra.bspaymentplaformsdk.api.BsApi;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

/**
 * 聚合扫码支付入口
 */
public final class QrCodePayHelper {

    public static void startQrPay(final Context context) {
        String openId = UserPrefs.getInstance(context).load("user_openid");
        startCoalesceQrPay(context, openId, "", "", "");
    }

    public static void startCoalesceQrPay(final Context context, String openId, String merOrderId, String amount, String remark) {
        try {
            BsApi.openCoalesceQrCodePay(context, openId, merOrderId, amount, remark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
