package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A loaded feed (native) ad. The caller adds getView() to its layout, names its own click views,
 * then calls render(); release() when the screen goes away.
 */
public interface UnionFeedAd {
    View getView();

    void setClickViews(List<View> clickViews);

    void render();

    void release();

    /** Render and interaction events of a template ad view. */
    interface InteractionCallback {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface UnionFeedAdListener {
        void onLoad(List<UnionFeedAd> ads);

        void onError(int code, String message);
    }
}
