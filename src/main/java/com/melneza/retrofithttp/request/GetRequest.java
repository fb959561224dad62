/*
 * Builds a plain GET for the already rewritten URL, which BaseRequest then sends.
 */
package com.melneza.retrofithttp.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request build(String resolvedUrl) {
        return new Request.Builder().url(resolvedUrl).get().build();
    }
}
