package com.selrotra.bspaymentplaformsdk.http.client;

import com.selrotra.bspaymentplaformsdk.http.client.request.FormRequest;
import com.selrotra.bspaymentplaformsdk.http.client.request.JsonRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry of the SDK's HTTP client: builds requests that share one OkHttp client.
 */
public final class HttpClient {

    private static OkHttpClient client;

    /**
     * The client is built once and shared by all requests and the web socket, so they use one
     * connection pool. Each connect, read and write has a 30 s timeout.
     */
    public static synchronized OkHttpClient okHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static JsonRequest jsonRequest(String url) {
        return new JsonRequest(url);
    }

    public static FormRequest formRequest(String url) {
        return new FormRequest(url);
    }
}
