package com.selrotra.bspaymentplaformsdk.http.client.cache;

import com.selrotra.bspaymentplaformsdk.http.client.http.HttpHeaders;

import java.io.Serializable;

/**
 * One cached answer: its key, data, expiry time (ms) and the response headers.
 */
public final class CacheEntry<T> implements Serializable {
    public String key;
    /**
     * Serializing an entry also requires data at run time to be serializable.
     */
    public T data;
    public long expireTime;
    public HttpHeaders responseHeaders;
}
