// Stand-in for the core of the Yomob "TGSDK" ad SDK `com.pelnotra.tgsdklib` (only its network classes are in the
// tree): only the members the app calls. A preload is ready at once; a shown ad plays at once on the main thread:
// show, complete, award, close. A test may call setLoadError to make preloads fail.
package com.pelnotra.tgsdklib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TGSDK {
    private static String loadError;

    public interface PreloadListener {
        void onPreloadSuccess(String scene);

        void onPreloadFailed(String scene, String error);
    }

    public interface ADListener {
        void onShowSuccess(String scene);

        void onADComplete(String scene);

        void onADAwardSuccess(String scene);

        void onADClose(String scene);
    }

    /** While msg is not null every preload fails with it. */
    public static void setLoadError(String msg) {
        loadError = msg;
    }

    public static void initialize(Context context, String appId) {
    }

    public static void preloadAd(String scene, PreloadListener listener) {
        if (loadError != null) {
            listener.onPreloadFailed(scene, loadError);
        } else {
            listener.onPreloadSuccess(scene);
        }
    }

    public static void showAd(Activity activity, final String scene, final ADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShowSuccess(scene);
                listener.onADComplete(scene);
                listener.onADAwardSuccess(scene);
                listener.onADClose(scene);
            }
        });
    }
}
