/*
 * Loads GDT reward videos and template feed ads for a union slot, builds an AdInfo for each loaded
 * ad and reports load, fill, show and play events to UnionAdTracker. A null slot fails at once
 * with code 60001. A load failure is tracked as 60007. It goes to the backup listener when one
 * exists and has not yet called error, and otherwise to the caller's listener. When isBuff is set,
 * errors go to PreUnionAdTracker and the show event is not tracked.
 */
package com.lannevel.union.sdk.helper;

import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tencent GDT (优量汇) source of the union layer: reward videos and template feed ads. The app id
 * comes with the slot. A failed load goes to the backup chain while it has entries, else to the
 * caller's listener.
 */
public class GDTHelper {

    /**
     * Chooses the error tracker by isBuff: PreUnionAdTracker when it is set, UnionAdTracker
     * otherwise. The slot may be null for the 60001 case.
     */
    private static void trackError(UnionAdSlot slot, int code, String msg, boolean isBuff) {
        if (isBuff) {
            PreUnionAdTracker.error(slot, "gdt", code, msg);
        } else {
            UnionAdTracker.error(slot, "gdt", code, msg);
        }
    }

    /**
     * AdInfo.parse tags the record with source gdt for a RewardVideoAD or a NativeExpressADView.
     * This method then copies the slot's app, web, cpm, validity and waterfall fields onto it, so
     * the slot must be non-null.
     */
    private static AdInfo info(UnionAdSlot slot, Object ad, String backupInfo) {
        AdInfo info = AdInfo.parse(slot.getSlotId(), slot.getUnitId(), ad);
        info.setOrigin(backupInfo);
        info.setAppInfo(slot.getAppInfo());
        info.setWebInfo(slot.getWebInfo());
        info.setCpm(slot.getCpm());
        info.setValid_time(slot.getValid_time());
        info.setWf_switch(slot.getWf_switch());
        info.setWf_sort(slot.getWf_sort());
        return info;
    }

    public static void fetchRewardAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT激励视频广告错误");
            }
            trackError(null, 60001, "", isBuff);
            return;
        }
        // Reward videos are requested one at a time, and the slot's count is overwritten to match.
        slot.setAdCount(1);
        UnionAdTracker.realSlot(slot, "gdt");
        GdtRewardListener gdtListener = new GdtRewardListener(slot, listener, backupListener, backupInfo, isBuff);
        RewardVideoAD rewardVideoAD = new RewardVideoAD(AdUnionTool.getAdTool().getContext(), slot.getAppId(), slot.getUnitId(), gdtListener);
        // The listener needs both the wrapper and the SDK object before loadAD runs, because
        // onADLoad builds its AdInfo from rewardVideoAD and hands unionAd to the caller. They are
        // assigned after construction because the SDK object takes the listener in its own
        // constructor.
        gdtListener.unionAd = new UnionRewardAdImpl(rewardVideoAD, "gdt");
        gdtListener.rewardVideoAD = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    /** Forwards the GDT reward video events to the union ad's interaction listener and the tracker. */
    private static class GdtRewardListener implements RewardVideoADListener {
        private final UnionAdSlot slot;
        private final UnionRewardVideoAd.UnionRewardVideoAdListener listener;
        private final BackupListener backupListener;
        private final String backupInfo;
        private final boolean isBuff;
        private UnionRewardAdImpl unionAd;
        private RewardVideoAD rewardVideoAD;
        /**
         * Stays null until onADLoad runs, which is how onError tells a failed request from a
         * failed playback.
         */
        private AdInfo adInfo;
        /**
         * Set in onADShow. onADClose reports the time since then as the exposure length; for
         * example, shown at 5000 ms and closed at 35000 ms gives 30000.
         */
        private long exposureTime;

        GdtRewardListener(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                          BackupListener backupListener, String backupInfo, boolean isBuff) {
            this.slot = slot;
            this.listener = listener;
            this.backupListener = backupListener;
            this.backupInfo = backupInfo;
            this.isBuff = isBuff;
        }

        /**
         * Looked up on every event rather than cached, so an interaction listener the caller sets
         * on unionAd after load still gets events. Returns null while none is set.
         */
        private UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener() {
            return unionAd != null ? unionAd.getAdInteractionListener() : null;
        }

        @Override
        public void onADLoad() {
            adInfo = info(slot, rewardVideoAD, backupInfo);
            // rep_time is the load latency from the slot's fetch start; a fetch started at 1000 ms
            // and loaded at 1350 ms gives 350. It is sent with fill only and then reset to 0, so
            // later events, whose params omit a zero rep_time, do not repeat it.
            adInfo.setRep_time(System.currentTimeMillis() - slot.getStartFetchTime());
            UnionAdTracker.fill(adInfo);
            adInfo.setRep_time(0);
            if (!isBuff) {
                UnionAdTracker.show(adInfo);
            }
            if (listener != null) {
                listener.onLoad(unionAd);
            }
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADShow() {
            exposureTime = System.currentTimeMillis();
            if (interactionListener() != null) {
                interactionListener().onAdShow();
            }
        }

        @Override
        public void onADExpose() {
            // Impressions are counted on the SDK's exposure callback, not on onADShow.
            UnionAdTracker.impress(adInfo);
        }

        @Override
        public void onReward() {
            if (interactionListener() != null) {
                interactionListener().onRewardVerify(true, 0, "");
            }
            UnionAdTracker.reward(adInfo);
        }

        @Override
        public void onADClick() {
            if (interactionListener() != null) {
                interactionListener().onAdVideoBarClick();
            }
            UnionAdTracker.click(adInfo);
        }

        @Override
        public void onVideoComplete() {
            if (interactionListener() != null) {
                interactionListener().onVideoComplete();
            }
            UnionAdTracker.complete(adInfo);
        }

        @Override
        public void onADClose() {
            if (interactionListener() != null) {
                interactionListener().onAdClose();
            }
            UnionAdTracker.close(adInfo);
            UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
        }

        @Override
        public void onError(AdError error) {
            // Before the load the error is a failed request; after it, a failed playback.
            if (adInfo != null) {
                if (interactionListener() != null) {
                    interactionListener().onVideoError();
                }
                trackError(slot, 60009, error.getErrorCode() + ":" + error.getErrorMsg(), isBuff);
                return;
            }
            // The backup chain takes over while it exists and has not called error. The caller's
            // listener then hears nothing from this source, but the failure is still tracked
            // below.
            if (backupListener != null && !backupListener.isCallError()) {
                backupListener.onBackupList("gdt");
            } else if (listener != null) {
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
            trackError(slot, 60007, error.getErrorCode() + ":" + error.getErrorMsg(), isBuff);
            Log.e("UAD_LOG", "请求GDT激励视频广告失败 " + error.getErrorCode() + " : " + error.getErrorMsg());
        }
    }

    /** Slot type 1 (self-rendered feed): GDT serves these slots with its template ads too. */
    public static void fetchFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                                   BackupListener backupListener, String backupInfo) {
        // Feed requests on this path are never treated as isBuff.
        fetchExpressFeedAd(slot, listener, backupListener, backupInfo, false);
    }

    public static void fetchExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                                          final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            trackError(null, 60001, "", isBuff);
            return;
        }
        // Unlike reward videos, the slot's ad count is kept and passed to loadAD, so several views
        // may come back.
        UnionAdTracker.realSlot(slot, "gdt");
        // Maps each returned view to its AdInfo, so that onADExposure, which only receives the
        // view, can report against the right record.
        final Map<NativeExpressADView, AdInfo> infos = new HashMap<>();
        NativeExpressAD nativeExpressAD = new NativeExpressAD(AdUnionTool.getAdTool().getContext(),
                new ADSize(slot.getExpressViewWidth(), slot.getExpressViewHeight()), slot.getAppId(), slot.getUnitId(),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> views) {
                        // A null or empty result is routed through onNoAD with code -1, so it
                        // takes the same backup-or-error path as a real failure.
                        if (views == null || views.size() == 0) {
                            onNoAD(new AdError(-1, "请求GDT信息流广告无返回数据"));
                            return;
                        }
                        List<UnionFeedAd> adList = new ArrayList<>();
                        for (NativeExpressADView view : views) {
                            // Each view gets its own AdInfo, carrying the slot's template and
                            // express size. Fill is tracked per view, with no rep_time set.
                            AdInfo info = info(slot, view, backupInfo);
                            info.setTemplate(slot.getTemplate());
                            info.setExpressViewWidth(slot.getExpressViewWidth());
                            info.setExpressViewHeight(slot.getExpressViewHeight());
                            infos.put(view, info);
                            adList.add(new UnionFeedAdImpl(view, info));
                            UnionAdTracker.fill(info);
                            if (!isBuff) {
                                UnionAdTracker.show(info);
                            }
                        }
                        if (listener != null) {
                            listener.onLoad(adList);
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        if (backupListener != null && !backupListener.isCallError()) {
                            backupListener.onBackupList("gdt");
                        } else if (listener != null) {
                            listener.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                        trackError(slot, 60007, error.getErrorCode() + ":" + error.getErrorMsg(), isBuff);
                        Log.e("UAD_LOG", "请求GDT信息流广告失败 " + error.getErrorCode() + " : " + error.getErrorMsg());
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView view) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                        UnionAdTracker.impress(infos.get(view));
                    }
                });
        nativeExpressAD.loadAD(slot.getAdCount());
    }
}
