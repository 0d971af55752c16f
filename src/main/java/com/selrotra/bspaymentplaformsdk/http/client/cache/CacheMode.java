package com.selrotra.bspaymentplaformsdk.http.client.cache;

/**
 * Cache modes of a request.
 */
public final class CacheMode {
    /** The answer is neither read from nor written to the cache. */
    public static final int NO_CACHE = 0;
    /** The answer is cached as long as the server's Cache-Control / Expires headers allow. */
    public static final int SERVER_HEADERS = 1;
}
