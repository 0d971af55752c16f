package com.selrotra.bspaymentplaformsdk.entity.event;

/**
 * An event between the SDK's screens.
 */
public final class BsEventMsg {

    public enum Type {
        AUTH_REFRESH,
        H5_AUTH_REFRESH,
        REFRESH_CITIZEN_PAY_CODE,
        REQUEST_MORE_SETTING
    }

    /**
     * The type is final and set once, so an event never changes its kind.
     */
    private final Type type;

    public BsEventMsg(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
