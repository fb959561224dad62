/*
 * Requests one reward-video bid through AdUtils.loadBids and either wraps it in a RewardAdImpl for
 * later or shows it at once. show keeps the bid, its request and the listener in one static
 * AdAdxDate that the video screen reads through getAdAdxDate, then opens the portrait or landscape
 * screen and reports show and impression. Since the field is single, a second show replaces the
 * first one's data.
 */
package com.lannevel.adx.sdk.source.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdAdxDate;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.model.RewardAdImpl;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoActivity;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoLandscapeActivity;
import com.lannevel.adx.sdk.tracker.AdTracker;

import java.util.List;

/** ADX reward videos: loads the bid and hands the one being shown to the video screen. */
public class ADXRewardHelper {
    private static AdAdxDate adAdxDate;

    /** The reward video being shown, read by the video screen. */
    public static AdAdxDate getAdAdxDate() {
        return adAdxDate;
    }

    /**
     * After this getAdAdxDate returns null until the next show.
     */
    public static void resetAdAdxData() {
        adAdxDate = null;
    }

    /** Loads a reward video; the listener gets an ad to show. */
    public void loadReward(AdRequestParams params, AdConfig config, long startTime,
                           final LiquidRewardVideoAd.RewardVideoAdListener listener) {
        params.setStartTime(startTime);
        // Count 1, and onBids only ever gets a non-empty list, so bids.get(0) cannot fail.
        AdUtils.loadBids(params, config, 1, new AdUtils.BidListener() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                RewardAdImpl ad = new RewardAdImpl();
                ad.setAdData(bids.get(0));
                if (listener != null) {
                    listener.onLoad(ad);
                }
            }

            @Override
            public void onNoBid(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /** Loads a reward video and shows it at once (in activity, or as a new task when null). */
    public void loadReward(final AdRequestParams params, AdConfig config, long startTime,
                           final OnAdxRewardListener listener, final Activity activity) {
        params.setStartTime(startTime);
        AdUtils.loadBids(params, config, 1, new AdUtils.BidListener() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                // onFill comes before show, so the listener hears of the fill before onShow and
                // onImpress.
                listener.onFill();
                show(activity, bids.get(0), params, listener);
            }

            @Override
            public void onNoBid(int code, String msg) {
                listener.onError(String.valueOf(code), msg, AdConstant.AdSource.TT);
            }
        });
    }

    /** Opens the video screen for bid (landscape for orientation 2). */
    public static void show(Activity activity, AdItem.Bid bid, AdRequestParams params, OnAdxRewardListener listener) {
        // Set before the screen is started, so the screen finds this bid when it reads
        // getAdAdxDate.
        adAdxDate = new AdAdxDate(bid, params, listener);
        // With no activity the app context is used; a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context context = activity != null ? activity : AdTool.getAdTool().getContext();
        Intent intent = new Intent(context, bid.getOrientation() == 2
                ? RewardVideoLandscapeActivity.class : RewardVideoActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Show and impression are reported when the screen is asked to open, not when playback
        // begins; the impression tracker links are called at the same moment.
        AdTracker.onShowEvent(params);
        AdTracker.onImpressEvent(params);
        AdTracker.trackCompleteAction(bid.getAdmnative().getImptrackers(), params.getSlotId());
        listener.onShow();
        listener.onImpress();
    }
}
