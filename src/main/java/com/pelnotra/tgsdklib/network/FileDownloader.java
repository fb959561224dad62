/*
 * Downloads a URL to a local file path through one shared OkHttp client and reports progress,
 * completion or failure to a DownloadListener. The client is built once per instance. It has
 * three-minute connect, read and write timeouts, a TLS socket factory whose trust manager defers
 * server checks to the platform's default trust store, and the platform's default hostname
 * verifier. download() deletes any old file and enqueues the request, and the OkHttp callback
 * streams the body to disk in 2048-byte chunks. onProgress and onError are called on OkHttp's
 * callback thread, while onFinish is posted to the main looper.
 */
package com.pelnotra.tgsdklib.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    /**
     * Lazily created instance returned by getInstance(); the private constructor keeps other code
     * from creating more.
     */
    private static FileDownloader getInstance;
    /**
     * Handler on the main looper, used to deliver onFinish on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Field initializers run during construction, so createSslSocketFactory() and the trust
     * manager are created here, and every later download reuses this one client and its connection
     * pool.
     */
    private final OkHttpClient client = new OkHttpClient().newBuilder()
            .addInterceptor(new LoggingInterceptor("TGSDK", false))
            .connectTimeout(3, TimeUnit.MINUTES)
            .readTimeout(3, TimeUnit.MINUTES)
            .sslSocketFactory(createSslSocketFactory(), new DownloaderTrustManager())
            .hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Host names are checked with the platform default verifier, so a certificate
                    // that chains to a trusted root but names another host is still rejected.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            })
            .writeTimeout(3, TimeUnit.MINUTES)
            .build();

    private FileDownloader() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FileDownloader getInstance() {
        if (getInstance == null) {
            getInstance = new FileDownloader();
        }
        return getInstance;
    }

    /**
     * Builds a TLS context whose only trust manager is a DownloaderTrustManager; if any step
     * throws, the exception is swallowed and null is returned.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            sslCtx.init(null, new TrustManager[]{new DownloaderTrustManager()}, new SecureRandom());
            sslSocketFactory = sslCtx.getSocketFactory();
        } catch (Exception ignore) {
        }
        return sslSocketFactory;
    }

    /**
     * Loads the default TrustManagerFactory with a null KeyStore, which makes it use the
     * platform's default trusted roots, and returns its first X509TrustManager; it returns null if
     * none exists or loading throws.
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
     * Server chains are checked with a freshly loaded platform trust manager on every handshake,
     * because checkServerTrusted calls platformTrustManager() each time.
     */
    private class DownloaderTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Validate the server chain against the platform's trusted roots
            X509TrustManager platformTrustManager = platformTrustManager();
            // Throwing CertificateException aborts the handshake rather than letting an unchecked
            // chain through.
            if (platformTrustManager == null) {
                throw new CertificateException("No platform trust manager available");
            }
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Deletes any existing file at path before the request is even sent, so a failed download
     * leaves no old copy behind. url must be parseable by Request.Builder; an invalid one throws
     * IllegalArgumentException from this call instead of reaching the listener.
     */
    public void download(String url, final String path, final DownloadListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and timeouts arrive here, and the listener gets onError on
                // OkHttp's thread.
                e.printStackTrace();
                // 下载失败
                if (null != listener) {
                    listener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                // A non-success response code is reported through onError and nothing is written.
                // If reading or writing throws, the partial file is deleted and the listener
                // receives onError.
                try {
                    // A return inside the try still runs the finally block, so the body is closed
                    // for 4xx and 5xx replies too.
                    if (!response.isSuccessful()) {
                        if (null != listener) {
                            listener.onError();
                        }
                        return;
                    }
                    is = response.body().byteStream();
                    // -1 when the server sends no length; progress is then not reported.
                    long total = response.body().contentLength();
                    File file = new File(path);
                    // FileOutputStream creates the file, or truncates one that appeared after
                    // download() deleted it.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        // Example: a total of 4096 bytes read as 2048 and 2048 gives progress 0.5,
                        // then 1.0; with a total of -1 the quotient is negative, but the total > 0
                        // check suppresses it.
                        final float progress = sum * 1.0f / total;
                        // 下载中
                        if (null != listener && total > 0) {
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onFinish();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(path).delete();
                    if (null != listener) {
                        listener.onError();
                    }
                } finally {
                    try {
                        // The input side and the file stream are closed in separate try blocks, so
                        // an IOException while closing the response cannot skip closing fos.
                        response.body().close();
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * onProgress receives the bytes read so far divided by the content length; onFinish and
     * onError end a download.
     */
    public interface DownloadListener {
        void onProgress(float progress);

        void onFinish();

        void onError();
    }
}
