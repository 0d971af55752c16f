package com.selrotra.bspaymentplaformsdk.http.client.request;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A POST with a form-encoded body.
 */
public final class FormRequest extends BaseRequest<FormRequest> {

    private final FormBody.Builder form = new FormBody.Builder();

    public FormRequest(String url) {
        super(url);
    }

    public FormRequest params(String key, String value) {
        if (key != null && value != null) {
            form.add(key, value);
        }
        return this;
    }

    @Override
    protected RequestBody body() {
        return form.build();
    }
}
