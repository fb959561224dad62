package com.melneza.retrofithttp.request;

import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;

import java.io.IOException;

import okhttp3.Request;

/**
 * One request to a URL; {@link #execute} sends it and reports to the callback on the main thread.
 */
public abstract class BaseRequest {

    protected final String url;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** The OkHttp request for the (already rewritten) URL. */
    protected abstract Request build(String resolvedUrl);

    public <T> void execute(SimpleCallBack<T> callBack) {
        RetrofitHttpManager.enqueue(build(RetrofitHttpManager.resolveUrl(url)), callBack);
    }

    /** Sends it on the calling thread and returns the body; throws when it fails or its HTTP status is no success. */
    public String executeSync() throws IOException {
        return RetrofitHttpManager.call(build(RetrofitHttpManager.resolveUrl(url)));
    }
}
