// Stand-in for the ByteDance Pangle ad SDK `TTAdNative` (ad loader): only the members the app calls.
// Every load answers at once with one filled ad per requested count; a test may call setLoadError to make loads fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static String loadError;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** While msg is not null every load reports onError(-1, msg). */
    public static void setLoadError(String msg) {
        loadError = msg;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (loadError != null) {
            listener.onError(-1, loadError);
            return;
        }
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTFeedAd());
        }
        listener.onFeedAdLoad(ads);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (loadError != null) {
            listener.onError(-1, loadError);
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
        listener.onRewardVideoCached();
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (loadError != null) {
            listener.onError(-1, loadError);
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTNativeExpressAd(context, slot));
        }
        listener.onNativeExpressAdLoad(ads);
    }
}
