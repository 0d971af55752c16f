package com.selrotra.bspaymentplaformsdk.http.client.callback;

import com.selrotra.bspaymentplaformsdk.http.client.model.HttpResult;

import java.io.IOException;

import okhttp3.Response;

/**
 * Converts a response on the network thread; onSuccess / onError are called on the main thread.
 */
public abstract class BaseCallback<T> {

    public abstract T convertResponse(Response response) throws IOException;

    public abstract void onSuccess(HttpResult<T> response);

    public abstract void onError(HttpResult<T> response);
}
