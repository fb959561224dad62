package com.melneza.retrofithttp.request;

import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;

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
}
