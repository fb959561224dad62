package com.pelnotra.tgsdklib.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the code of its response under the given tag, when debug is on.
 */
class LoggingInterceptor implements Interceptor {
    private final String tag;
    private final boolean debug;

    LoggingInterceptor(String tag, boolean debug) {
        this.tag = tag;
        this.debug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (debug) {
            Log.d(tag, request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (debug) {
            Log.d(tag, response.code() + " " + request.url());
        }
        return response;
    }
}
