/*
 * Collects either a ready request body or form fields, then builds a POST to the rewritten URL.
 * When a body has been set, it wins and the form fields are not sent.
 */
package com.melneza.retrofithttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: the body set with {@link #requestBody}, else the {@link #params} as a form.
 */
public class PostRequest extends BaseRequest {

    private RequestBody body;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public PostRequest params(String key, String value) {
        // A null value goes into the form as an empty string, so the key is still sent.
        form.add(key, value == null ? "" : value);
        return this;
    }

    public PostRequest params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            params(e.getKey(), e.getValue());
        }
        return this;
    }

    @Override
    protected Request build(String resolvedUrl) {
        // The form is built only here, when no explicit body was set.
        return new Request.Builder().url(resolvedUrl).post(body != null ? body : form.build()).build();
    }
}
