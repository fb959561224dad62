package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** An ADX feed ad, rendered by the app. */
public interface LiquidFeedAd {
    String getUuid();

    String getPayload();

    String getExtraInfo();

    /** The creative type: 1 big image, 5 group of images, else small image. */
    int getMode();

    String getTitle();

    String getDescreption();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    int getImageScaleType();

    /** The link action: 5 downloads an app. */
    int getType();

    Bitmap getLogo();

    void registerInteraction(ViewGroup container, View clickView, InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);

        void onAdClick(View view, LiquidFeedAd ad);
    }

    interface FeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidFeedAd> ads);
    }
}
