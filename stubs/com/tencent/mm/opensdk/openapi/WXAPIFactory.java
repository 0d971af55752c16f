// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory. The WeChat app and its sign-in and
// payment services cannot be had here: the client it makes sends nothing, and sendReq answers
// false (request not sent), so no mini program opens and nothing is paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * This ignores context and appId, unlike the WeChat SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
