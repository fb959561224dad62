/*
 * Wraps one feed ad behind UnionFeedAd: either a Baidu NativeResponse or a GDT
 * NativeExpressADView. The constructor used decides which field is set, and each later method
 * branches on which one is non-null. getView gives the caller the view to place. setClickViews and
 * render pass clicks and impressions on to the Baidu SDK and the union tracker. release drops both
 * references, so later calls do nothing.
 */
package com.lannevel.union.sdk.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * A feed ad of a union source: a Baidu self-rendered ad (shown as its title in a text view, the
 * caller's click views forwarding clicks to it) or a GDT template ad (the SDK's own view).
 */
public class UnionFeedAdImpl implements UnionFeedAd {
    private NativeResponse nativeResponse;
    private NativeExpressADView expressView;
    private final AdInfo adInfo;
    private View view;

    public UnionFeedAdImpl(NativeResponse nativeResponse, AdInfo adInfo) {
        this.nativeResponse = nativeResponse;
        this.adInfo = adInfo;
        // The title view is built on AdUnionTool's context, not on a caller's activity.
        Context context = AdUnionTool.getAdTool().getContext();
        TextView title = new TextView(context);
        title.setText(nativeResponse.getTitle());
        view = title;
    }

    public UnionFeedAdImpl(NativeExpressADView expressView, AdInfo adInfo) {
        this.expressView = expressView;
        this.adInfo = adInfo;
        view = expressView;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setClickViews(List<View> clickViews) {
        // Only Baidu ads take click views, so nothing is attached for a GDT ad or a null list.
        if (nativeResponse == null || clickViews == null) {
            return;
        }
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Checked again at click time because release may clear the response after the
                    // listener was set; a click then does nothing.
                    if (nativeResponse != null) {
                        nativeResponse.handleClick(clicked);
                        UnionAdTracker.click(adInfo);
                    }
                }
            });
        }
    }

    @Override
    public void render() {
        if (nativeResponse != null) {
            // The impression is recorded on the title view this object owns. GDT ads get no
            // tracker call here.
            nativeResponse.recordImpression(view);
            UnionAdTracker.impress(adInfo);
        } else if (expressView != null) {
            expressView.render();
        }
    }

    @Override
    public void release() {
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
        // After release, getView returns null, and render and clicks skip their work because every
        // branch tests these fields.
        nativeResponse = null;
        view = null;
    }
}
