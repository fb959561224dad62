/*
 * Preloads a TGSDK reward video scene for a union slot. On success it hands the caller a wrapper
 * that plays the scene and forwards its events. One AdInfo is built per request before preloading,
 * and the fill, show and play-time tracking calls all share it. The SDK is initialized once per
 * process through a static flag. A preload failure follows the backup-or-error path and is tracked
 * as 60007.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.pelnotra.tgsdklib.TGSDK;

/**
 * Yomob ("ymb", TGSDK) source of the union layer's reward video waterfall. The slot's unit id is
 * the TGSDK scene; the SDK starts with the slot's app id on first use.
 */
public class PelnotraHelper {
    /**
     * Set after the first initialize, so later calls skip it. The app id of the first slot fetched
     * stays in effect even if another slot carries a different one.
     */
    private static boolean sInit = false;

    public static void fetchRewardAd(final UnionAdSlot slot, final String type, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        // A missing context also fails here, because initialize needs it. The error is tracked
        // against slot id 0 when the slot is null.
        if (slot == null || AdUnionTool.getAdTool().getContext() == null) {
            if (listener != null) {
                listener.onError(60001, "请求" + type + "激励视频广告错误");
            }
            UnionAdTracker.error(slot != null ? slot.getSlotId() : 0, type, 60001, "");
            return;
        }
        if (!sInit) {
            TGSDK.initialize(AdUnionTool.getAdTool().getContext(), slot.getAppId());
            sInit = true;
        }
        UnionAdTracker.realSlot(slot, type);
        // No SDK ad object exists yet, so the record is built by hand with source set to type. No
        // rep_time is set, so tracked events leave it out.
        final AdInfo info = new AdInfo(slot.getSlotId(), slot.getUnitId());
        info.setSource(type);
        info.setOrigin(backupInfo);
        info.setCpm(slot.getCpm());
        info.setValid_time(slot.getValid_time());
        info.setWf_switch(slot.getWf_switch());
        info.setWf_sort(slot.getWf_sort());
        TGSDK.preloadAd(slot.getUnitId(), new TGSDK.PreloadListener() {
            @Override
            public void onPreloadSuccess(String scene) {
                UnionAdTracker.fill(info);
                if (!isBuff) {
                    UnionAdTracker.show(info);
                }
                if (listener != null) {
                    listener.onLoad(new YomobRewardAd(scene, info));
                }
            }

            @Override
            public void onPreloadFailed(String scene, String error) {
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList(type);
                } else if (listener != null) {
                    // The caller gets code 60007 with the SDK's error text, since preload failure
                    // reports only a string.
                    listener.onError(60007, error);
                }
                if (isBuff) {
                    PreUnionAdTracker.error(slot, type, 60007, error);
                } else {
                    UnionAdTracker.error(slot, type, 60007, error);
                }
                Log.e("UAD_LOG", "请求Yomob激励视频广告失败 " + error);
            }
        });
    }

    /** A preloaded TGSDK scene; showing it forwards the SDK's play events to the listener. */
    private static class YomobRewardAd implements UnionRewardVideoAd {
        private final String scene;
        private final AdInfo info;
        /**
         * Read when each play event fires, so a listener set after showRewardVideoAd is still
         * used. Events that arrive with no listener are only tracked.
         */
        private UnionRewardAdInteractionListener listener;

        YomobRewardAd(String scene, AdInfo info) {
            this.scene = scene;
            this.info = info;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            // Every play event reports against the same AdInfo that was filled at preload.
            // Impressions are counted on show success.
            TGSDK.showAd(activity, scene, new TGSDK.ADListener() {
                @Override
                public void onShowSuccess(String scene) {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    UnionAdTracker.impress(info);
                }

                @Override
                public void onADComplete(String scene) {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    UnionAdTracker.complete(info);
                }

                @Override
                public void onADAwardSuccess(String scene) {
                    if (listener != null) {
                        listener.onRewardVerify(true, 0, "");
                    }
                    UnionAdTracker.reward(info);
                }

                @Override
                public void onADClose(String scene) {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    UnionAdTracker.close(info);
                }
            });
        }

        @Override
        public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public UnionRewardAdInteractionListener getAdInteractionListener() {
            return listener;
        }
    }
}
