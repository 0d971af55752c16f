// Stand-in for com.tencent.mm.opensdk.modelbase.BaseResp, an answer from the WeChat app.
package com.tencent.mm.opensdk.modelbase;

/**
 * This lacks the WeChat SDK's checkArgs and bundle conversion, so subclasses here need only
 * getType.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
