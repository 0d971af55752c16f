package com.selrotra.bspaymentplaformsdk.http.client.request;

import android.os.Handler;
import android.os.Looper;

import com.selrotra.bspaymentplaformsdk.http.client.HttpClient;
import com.selrotra.bspaymentplaformsdk.http.client.callback.BaseCallback;
import com.selrotra.bspaymentplaformsdk.http.client.http.HttpHeaders;
import com.selrotra.bspaymentplaformsdk.http.client.model.HttpResult;
import com.selrotra.bspaymentplaformsdk.http.client.util.LogUtils;
import com.selrotra.bspaymentplaformsdk.http.client.util.RequestUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A POST request: headers, body and an asynchronous execute whose callback runs on the main thread.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = RequestUtils.checkNotNull(url, "url == null");
    }

    /** Answers are not cached here, so the cache key and mode are not kept. */
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    public R cacheMode(int cacheMode) {
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract RequestBody body();

    public <T> void execute(final BaseCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        RequestUtils.addHeaders(builder, headers);
        Request request = builder.post(body()).build();
        HttpClient.okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logStackTrace(e);
                deliver(callback, null, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T body = null;
                boolean ok = response.isSuccessful();
                try {
                    if (ok) {
                        body = callback.convertResponse(response);
                    }
                } catch (Throwable e) {
                    LogUtils.logStackTrace(e);
                    ok = false;
                } finally {
                    response.close();
                }
                deliver(callback, body, ok);
            }
        });
    }

    private static <T> void deliver(final BaseCallback<T> callback, final T body, final boolean ok) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                HttpResult<T> result = new HttpResult<>(body);
                if (ok) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
