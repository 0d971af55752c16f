package com.lanvilio.vcm.logic.common;

/**
 * Base of the logic requests that LogicTask sends: the method name that the engine's rpc_call
 * dispatches on and the request's param, serialised as {"method": ..., "param": ...}.
 */
public class Request<P> extends Model {
    /**
     * Fixed by each subclass constructor.
     */
    private final String method;
    /**
     * Gson omits null fields, so the "param" key is missing until setParam is called.
     */
    private P param;

    protected Request(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }
}
