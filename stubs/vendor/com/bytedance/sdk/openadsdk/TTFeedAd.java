// Stand-in for the ByteDance Pangle ad SDK `TTFeedAd` (one self-rendered feed ad): only the members the app calls.
// A large-image ad with a title; registering its views reports the show at once.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay(TTFeedAd ad);
        void onVideoAdPaused(TTFeedAd ad);
        void onVideoAdContinuePlay(TTFeedAd ad);
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete(TTFeedAd ad);
    }

    public String getTitle() { return "TT ad"; }
    public String getDescription() { return ""; }
    public String getButtonText() { return ""; }
    public String getSource() { return ""; }
    public Bitmap getAdLogo() { return null; }
    public int getAppScore() { return 0; }
    public int getAppCommentNum() { return 0; }
    public int getAppSize() { return 0; }
    public int getImageMode() { return 3; }
    public int getInteractionType() { return 3; }
    public TTImage getIcon() { return new TTImage(""); }
    public List<TTImage> getImageList() { return Collections.singletonList(new TTImage("")); }
    public TTImage getVideoCoverImage() { return null; }
    public double getVideoDuration() { return 0; }
    public View getAdView() { return null; }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        // Reports the show at once and wires no clicks, unlike Pangle, which calls onAdShow only
        // once the ad is actually displayed.
        listener.onAdShow(this);
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }
}
