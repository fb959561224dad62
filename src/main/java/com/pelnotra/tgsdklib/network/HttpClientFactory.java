/*
 * Picks and caches the process-wide HttpClient: OkHttpRequestClient when the OkHttp classes can be
 * loaded at runtime, otherwise HttpUrlConnectionClient. The volatile field, plus a second null
 * check inside the class lock, means concurrent first callers create only one client.
 */
package com.pelnotra.tgsdklib.network;

public class HttpClientFactory {

    private static volatile HttpClient client;

    static HttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientFactory.class) {
                if (client == null) {
                    try {
                        // Use OkHttp only when it is bundled with the host app
                        Class.forName("okhttp3.OkHttpClient");
                        client = new OkHttpRequestClient();
                    } catch (ClassNotFoundException ie) {
                        client = new HttpUrlConnectionClient();
                        ie.printStackTrace();
                    }
                }
            }
        }

        return client;
    }
}
