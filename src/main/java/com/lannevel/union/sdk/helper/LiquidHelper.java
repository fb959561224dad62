/*
 * Requests a single reward video from the adx manager for a union slot and wraps it as a union
 * reward ad. The type string serves as the source in every tracking, backup and error call. A null
 * slot fails with 60001. A load error goes to the backup listener's onAdxBackup when that listener
 * exists and has not called error, otherwise to the caller. It is tracked as 60007, through
 * PreUnionAdTracker when isBuff is set.
 */
package com.lannevel.union.sdk.helper;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.base.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

/**
 * The in-house adx SDK ("adx", or "ctest" for its test traffic) as a union source of reward videos.
 * A failed load goes to the backup chain while it has entries, else to the caller's listener.
 */
public class LiquidHelper {

    public static void fetchRewardAd(final UnionAdSlot slot, final String type, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求adx激励视频广告错误");
            }
            // With no slot there is no slot id, so the error is tracked against 0 through
            // UnionAdTracker whatever isBuff is.
            UnionAdTracker.error(0, type, 60001, "");
            return;
        }
        UnionAdTracker.realSlot(slot, type);
        // Orientation 0 maps to 2 and any other value maps to 1. Only one ad is asked for, while
        // the union slot's own ad count is left unchanged.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(slot.getSlotId())
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .setAdCount(1)
                .build();
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onAdxBackup(type);
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (isBuff) {
                    PreUnionAdTracker.error(slot, type, 60007, code + ":" + msg);
                } else {
                    UnionAdTracker.error(slot, type, 60007, code + ":" + msg);
                }
                Log.e("UAD_LOG", "请求adx激励视频广告失败 " + code + " : " + msg);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                // The record is built by hand, since AdInfo.parse has no case for the adx ad type.
                // Source is set to type, and app and web info are not copied.
                AdInfo info = new AdInfo(slot.getSlotId(), slot.getUnitId());
                info.setSource(type);
                info.setOrigin(backupInfo);
                info.setCpm(slot.getCpm());
                info.setValid_time(slot.getValid_time());
                info.setWf_switch(slot.getWf_switch());
                info.setWf_sort(slot.getWf_sort());
                // Latency from the fetch start goes out with fill only, then is cleared so later
                // events omit it.
                info.setRep_time(System.currentTimeMillis() - slot.getStartFetchTime());
                UnionAdTracker.fill(info);
                info.setRep_time(0);
                if (!isBuff) {
                    UnionAdTracker.show(info);
                }
                // A separate adx tracking record holding the slot, unit and source travels with
                // the wrapped ad.
                AdRequestParams trackingInfo = new AdRequestParams();
                trackingInfo.setSlotId(slot.getSlotId());
                trackingInfo.setUnitId(slot.getUnitId());
                trackingInfo.setSource(type);
                if (listener != null) {
                    listener.onLoad(new UnionRewardAdImpl(trackingInfo, ad));
                }
            }
        });
    }
}
