// Stand-in for com.chinaums.pppay.a.b_2, the chinaums unified-pay client. The payment apps behind
// it (WeChat, Alipay) cannot be had here: a payment request takes no payment, and the payment app
// answers cancelled ("1000") after the request, on the main looper, through the app's entry for its
// reply (UnifyPayInterface.onResp), so no result ever comes back as paid.
package com.chinaums.pppay.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardetia.smartcity.unifypay.UnifyPayInterface;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public final class b_2 {

    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public void a(c_2 request) {
        final WXLaunchMiniProgram.Resp cancelled = new WXLaunchMiniProgram.Resp();
        cancelled.extMsg = "{\"errCode\":\"" + UnifyPayInterface.LCUnifyPayListener.ERR_USER_CANCEL + "\",\"errStr\":\""
                + UnifyPayInterface.getResultMsgByErrCode(UnifyPayInterface.LCUnifyPayListener.ERR_USER_CANCEL) + "\"}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UnifyPayInterface.onResp(context, cancelled);
            }
        });
    }
}
