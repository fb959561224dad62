// Stand-in for the Baidu ad SDK `BaiduNative` (feed ad loader): only the members the app calls.
// makeRequest answers at once with one ad; a test may call setLoadError to make requests fail.
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNative {
    private static boolean loadError;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** While true every request reports onNativeFail. */
    public static void setLoadError(boolean fail) {
        loadError = fail;
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode code);
        void onNativeLoad(List<NativeResponse> responses);
    }

    public void makeRequest(RequestParameters parameters) {
        if (loadError) {
            listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
        } else {
            listener.onNativeLoad(Collections.singletonList(new NativeResponse()));
        }
    }
}
