package com.lanvilio.push;

/**
 * The push services a message can come from.
 */
public interface OnPushReceiverListener {
    /**
     * YLPushManager drops anything from a service other than the one set with setService.
     */
    enum SERVICE {
        HuaWei, XiaoMi
    }
}
