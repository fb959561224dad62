/*
 * Classifies the active network as a small code and sends the SDK's GET and JSON POST requests
 * through one shared OkHttp client. Each request runs asynchronously. Its result is posted to the
 * main looper before the Callback sees it: the body of a 2xx reply, or null for any failure. Every
 * url first passes through RetrofitHttpManager.resolveUrl.
 */
package com.lannevel.adx.sdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melneza.retrofithttp.RetrofitHttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Network type and the SDK's own requests (config, bids, trackers). */
public class NetUtils {

    /** The reply body, or null when the request failed; called on the main thread. */
    public interface Callback {
        void onResult(String body);
    }

    /**
     * Shared, so all requests use one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** 0 unknown, 1 ethernet, 2 wifi, 3 mobile (other), 4 2G, 5 3G, 6 4G. */
    public static int getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as unknown.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return 1;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            }
            // Any other connected type is mapped by subtype: LTE gives 6, HSDPA 5, EDGE 4.
            // Subtypes not listed, such as HSPA+, fall back to 3.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return 4;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return 5;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 6;
                default:
                    return 3;
            }
        } catch (Exception e) {
            // A SecurityException from a missing permission, or a null ConnectivityManager, ends
            // here as unknown.
            return 0;
        }
    }

    public static void get(String url, Callback callback) {
        send(new Request.Builder().url(RetrofitHttpManager.resolveUrl(url)).build(), callback);
    }

    public static void post(String url, String json, Callback callback) {
        // json is sent as given, as UTF-8 text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        send(new Request.Builder().url(RetrofitHttpManager.resolveUrl(url)).post(body).build(), callback);
    }

    private static void send(Request request, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("request failed: " + call.request().url() + " " + e);
                // Connection errors, timeouts and cancellations report null, the same as a failed
                // reply.
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                try {
                    // A status outside 200-299, or a missing body, yields null; an IOException
                    // while reading also leaves null.
                    body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    L.e("read failed: " + call.request().url() + " " + e);
                } finally {
                    // Closed in finally, so the response is released even when reading fails.
                    response.close();
                }
                deliver(callback, body);
            }
        });
    }

    private static void deliver(final Callback callback, final String body) {
        // With a null callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(body);
            }
        });
    }
}
