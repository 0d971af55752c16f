package com.selrotra.bspaymentplaformsdk.http.client.model;

/**
 * The result handed to a callback: the converted body, or null when the request or the conversion failed.
 */
public final class HttpResult<T> {
    public T body;

    public HttpResult(T body) {
        this.body = body;
    }
}
