/*
 * Sends requests with OkHttp in two ways. preconnect() takes either a JSON description of a GET or
 * POST (a url with optional headers and params) or a bare URL, and fires it without reporting a
 * result. postJson() encrypts the JSON body with the configured appId, posts it as text, and hands
 * the reply to a ResponseCallback, decrypting it first when it is not plain JSON. Field
 * initializers run in declaration order, so trustManager and sslSocketFactory exist before
 * httpClient is built from them. postJson builds its own client for each call instead of using
 * httpClient.
 */
package com.pelnotra.tgsdklib.network;

import android.text.TextUtils;
import android.util.Log;

import com.pelnotra.tgsdklib.SdkConfig;
import com.pelnotra.tgsdklib.util.CipherUtils;
import com.pelnotra.tgsdklib.util.SdkLogger;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class OkHttpRequestClient implements HttpClient {
    /**
     * Cleared in createSslSocketFactory's failure path and in getAcceptedIssuers.
     */
    private boolean sslEnabled = true;
    /**
     * Static and fixed at true: it is passed to every LoggingInterceptor and makes postJson log
     * each reply with Log.e.
     */
    private static boolean debugEnabled = true;
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");
    private OkHttpTrustManager trustManager = new OkHttpTrustManager();
    private SSLSocketFactory sslSocketFactory = createSslSocketFactory();
    /**
     * Used for every preconnect request; TLS server checks go through trustManager, and host names
     * through the platform default verifier.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .sslSocketFactory(sslSocketFactory, trustManager)
            .hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            })
            .addInterceptor(new LoggingInterceptor("TGSDK", debugEnabled))
            .build();

    @Override
    public void preconnect(String json) {
        SdkLogger.debug(json);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.removeHeader("User-Agent");
        // An empty configured userAgent still adds the header, with an empty value.
        requestBuilder.addHeader("User-Agent", TextUtils.isEmpty(SdkConfig.getInstance().userAgent)
                ? "" : SdkConfig.getInstance().userAgent);
        try {
            JSONObject jsonObject = new JSONObject(json);

            // optString returns "" for a missing requestType, which matches no case below, so
            // nothing is sent; only get, GET, post and POST are recognised.
            String requestType = jsonObject.optString("requestType");
            JSONObject headersObject = jsonObject.optJSONObject("headers");
            // If the field is null, a client without the custom socket factory and hostname
            // verifier is built and kept for later calls.
            if (null == httpClient) {
                httpClient = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(new LoggingInterceptor("TGSDK", debugEnabled))
                        .build();
            }
            if (null != headersObject && headersObject.length() > 0) {
                Iterator<String> headerKeys = headersObject.keys();
                while (headerKeys.hasNext()) {
                    String headerKey = headerKeys.next();
                    String headerValue = headersObject.optString(headerKey);
                    // Entries with an empty name or value are skipped; for example
                    // {"X-A":"1","X-B":""} adds only X-A.
                    if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                        requestBuilder.addHeader(headerKey, headerValue);
                    }
                }
            }

            switch (requestType) {
                case "get":
                case "GET":
                    String givenUrl = jsonObject.optString("url");
                    if (!TextUtils.isEmpty(givenUrl)) {
                        sendRequest(requestBuilder, givenUrl);
                    }
                    break;
                case "post":
                case "POST":
                    String givenPoUrl = jsonObject.optString("url");
                    String paramsType = jsonObject.optString("paramsType");
                    // A POST without a url or a paramsType is dropped without sending anything.
                    if (TextUtils.isEmpty(givenPoUrl) || TextUtils.isEmpty(paramsType)) {
                        return;
                    }
                    RequestBody requestBody = null;
                    switch (paramsType) {
                        case "json":
                        case "JSON":
                            String jsonParams = jsonObject.optString("params");
                            if (!TextUtils.isEmpty(jsonParams)) {
                                // optString also turns a nested object into its JSON text, so
                                // params may be a string or an object here.
                                requestBody = RequestBody.create(jsonMediaType, jsonParams);
                            }
                            break;
                        case "text":
                        case "TEXT":
                            // Text params must be a JSON object; a plain string there makes
                            // optJSONObject return null and gives an empty body.
                            String paramsString = buildQueryString(jsonObject.optJSONObject("params"));
                            if (!TextUtils.isEmpty(paramsString)) {
                                requestBody = RequestBody.create(textMediaType, paramsString);
                            }
                            break;
                        default:
                            break;
                    }
                    // With no body, post() is never called and OkHttp sends the request to
                    // givenPoUrl as a GET; empty params and an unknown paramsType both end this
                    // way.
                    if (null != requestBody) {
                        requestBuilder.post(requestBody);
                    }
                    sendRequest(requestBuilder, givenPoUrl);
                    break;
            }
        } catch (Exception e) {
            // Not a JSON request description: treat the input as a plain URL
            sendRequest(requestBuilder, json);
        }
    }

    /**
     * Joins entries as key=value pairs separated by & in the order keys() yields them, with no URL
     * encoding: {"a":"1","b":"x y"} gives a=1&b=x y. A null or empty object yields "".
     */
    private String buildQueryString(JSONObject jsonObject) {
        if (null == jsonObject || jsonObject.length() <= 0) {
            return "";
        }
        Iterator<String> keys = jsonObject.keys();
        StringBuilder builder = new StringBuilder();
        while (keys.hasNext()) {
            String key = keys.next();
            String val = jsonObject.optString(key);
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(val);
        }
        return builder.toString();
    }

    private void sendRequest(Request.Builder requestBuilder, String url) {
        try {
            Request request = requestBuilder.url(URLDecoder.decode(url, "UTF-8")).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void postJson(String url, JSONObject jsonBody, final ResponseCallback callback) {
        try {
            Request.Builder requestBuilder = null;
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new LoggingInterceptor("TGSDK", debugEnabled));
            OkHttpClient httpClient = clientBuilder.build();
            final String appId = SdkConfig.getInstance().appId;
            // The same appId keys the encryption, is sent in the PelnoTra-App-ID header and decrypts
            // the reply.
            String encrypted = CipherUtils.encrypt(jsonBody.toString(), appId);
            final RequestBody postBody = RequestBody.create(textMediaType, encrypted);
            requestBuilder = new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", TextUtils.isEmpty(SdkConfig.getInstance().userAgent)
                            ? "" : SdkConfig.getInstance().userAgent)
                    .addHeader("Content-Type", "text/plain")
                    .addHeader("Accept", "text/plain")
                    .addHeader("PelnoTra-App-ID", appId)
                    .post(postBody);
            httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != callback) {
                        // Connection failures and timeouts arrive here, with the exception's
                        // message appended to the text.
                        callback.onError("Preload request failed, msg is " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (null == callback) {
                        return;
                    }
                    String res;
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        callback.onError("Preload request failed");
                        return;
                    }
                    // An empty body is reported as an error.
                    if (!TextUtils.isEmpty(res)) {
                        // Responses that are not plain JSON come back encrypted
                        if (!res.startsWith("{") || !res.endsWith("}")) {
                            // Example: {"a":1} is used as it is, while any text that does not both
                            // start with { and end with } goes through CipherUtils.decrypt with
                            // the same appId.
                            res = CipherUtils.decrypt(res, appId);
                        }
                        if (debugEnabled) {
                            Log.e("TGSDK", res);
                        }
                        try {
                            JSONObject resJson = new JSONObject(res);
                            // An "error" field is checked first; otherwise a non-empty errCode
                            // makes the reply an error whose message comes from errorMessage,
                            // which is "" when that field is absent.
                            if (!"".equals(resJson.optString("error"))) {
                                callback.onError(resJson.optString("error"));
                                return;
                            }
                            if (!TextUtils.isEmpty(resJson.optString("errCode"))) {
                                callback.onError(resJson.optString("errorMessage"));
                                return;
                            }
                            callback.onSuccess(resJson);
                        } catch (Exception e) {
                            // A reply that is still not valid JSON after decryption lands here.
                            callback.onError("Preload request failed");
                        }
                    } else {
                        callback.onError("Preload request failed");
                    }
                }
            });
        } catch (Exception ex) {
            if (null != callback) {
                callback.onError("Preload request failed");
            }
        }
    }

    /**
     * The context gets its own OkHttpTrustManager, separate from the trustManager field passed
     * beside it to OkHttp; on failure null is returned and sslEnabled is cleared.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            sslCtx.init(null, new TrustManager[] { new OkHttpTrustManager() }, new SecureRandom());
            sslSocketFactory = sslCtx.getSocketFactory();
        } catch (Exception ignore) {
            sslEnabled = false;
        }
        return sslSocketFactory;
    }

    /**
     * Returns the first X509TrustManager from the default factory loaded with a null KeyStore,
     * which selects the platform's default roots. It returns null if none exists or loading
     * throws, and it is called afresh for every server check.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Defers server chain validation to the platform trust manager; as an inner class it can write
     * the outer sslEnabled flag.
     */
    private class OkHttpTrustManager implements X509TrustManager
    {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Validate the server chain against the platform's trusted roots
            X509TrustManager platformTrustManager = platformTrustManager();
            // Without a platform trust manager the handshake fails instead of accepting the chain.
            if (platformTrustManager == null) {
                throw new CertificateException("No platform trust manager available");
            }
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            try {
                return new X509Certificate[0];
            } catch (Exception e) {
            }
            sslEnabled = false;
            return null;
        }
    }
}
