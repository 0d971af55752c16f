package com.selrotra.bspaymentplaformsdk.http.client.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST with a JSON body.
 */
public final class JsonRequest extends BaseRequest<JsonRequest> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private String json = "";

    public JsonRequest(String url) {
        super(url);
    }

    public JsonRequest jsonBody(String json) {
        this.json = json == null ? "" : json;
        return this;
    }

    @Override
    protected RequestBody body() {
        return RequestBody.create(JSON, json);
    }
}
