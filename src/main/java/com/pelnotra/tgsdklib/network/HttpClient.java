/*
 * Transport contract with two implementations, OkHttp and HttpURLConnection; HttpClientFactory
 * picks one.
 */
package com.pelnotra.tgsdklib.network;

import org.json.JSONObject;

public interface HttpClient {
    void preconnect(String url);
    void postJson(String url, JSONObject jsonObject, ResponseCallback callback);
}
