package com.melneza.retrofithttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.monitor.HttpMonitorUpLoad;
import com.melneza.retrofithttp.request.GetRequest;
import com.melneza.retrofithttp.request.PostRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP entry point over OkHttp. Every request carries the common headers (the device id,
 * and the cookie of {@link CookieUtils}) and reports to its callback on the main thread.
 * <p>
 * When the system property {@value #SERVER_PROPERTY} is set (e.g. "http://127.0.0.1:4321"), every
 * request goes to that server instead: see {@link #resolveUrl(String)}.
 */
public class RetrofitHttpManager {

    public static final String SERVER_PROPERTY = "hz.server";

    private static Application application;
    private static HttpMonitorUpLoad monitor;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void init(Application app) {
        application = app;
        AppContext.init(app);
        CookieUtils.init();
        monitor = new HttpMonitorUpLoad();
    }

    public static Context getContext() {
        return application;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * The URL to call: with the system property {@value #SERVER_PROPERTY} set, the URL's scheme,
     * host and port are replaced by that server's, path and query kept; unset, the URL as given.
     * Read at each call, for every HTTP client of the app.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl to = HttpUrl.parse(server);
        if (target == null || to == null) {
            return url;
        }
        return target.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    /** Sends the request and delivers the body (or the failure) to the callback on the main thread. */
    public static <T> void enqueue(Request request, final SimpleCallBack<T> callBack) {
        request = withHeaders(request);
        final String url = request.url().toString();
        final long start = System.currentTimeMillis();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callBack, new ApiException(ApiException.CONNECT_FAILED, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (monitor != null) {
                    monitor.addData(new HttpMonitorUpLoad.Status(url, response.code(), System.currentTimeMillis() - start));
                }
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(callBack, new ApiException(ApiException.CONNECT_FAILED, e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverError(callBack, new ApiException("HTTP " + response.code() + " " + body));
                    return;
                }
                final T result;
                try {
                    result = parse(body, callBack);
                } catch (RuntimeException e) {
                    deliverError(callBack, new ApiException("解析错误", e));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** Sends the request on the calling thread and returns the body; throws when it fails or its HTTP status is no success. */
    public static String call(Request request) throws IOException {
        try (Response response = client.newCall(withHeaders(request)).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + body);
            }
            return body;
        }
    }

    private static Request withHeaders(Request request) {
        Request.Builder builder = request.newBuilder().header("device_id", GlobalConfig.getInstance().getDeviceId());
        String cookie = CookieUtils.getCookie();
        if (!cookie.isEmpty()) {
            builder.header("Cookie", cookie);
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, SimpleCallBack<T> callBack) {
        Type type = callBack == null ? null : callBack.getResultType();
        if (type == null || type == String.class || type == Object.class) {
            return (T) body;
        }
        return GsonUtils.getGson().fromJson(body, type);
    }

    private static void deliverError(final SimpleCallBack<?> callBack, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }
        });
    }
}
