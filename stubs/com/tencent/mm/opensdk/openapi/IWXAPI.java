// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI, the client that sends requests to the WeChat
// app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Only sendReq exists here; the WeChat SDK's client also registers the app and handles intents.
 */
public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
