/*
 * Loads ByteDance reward videos and template feed ads for a union slot once initSdk has set up the
 * SDK. It wraps each result with its AdInfo and an adx tracking record, and reports load events to
 * UnionAdTracker. notReady gates both fetches. A load failure goes to the backup listener while it
 * exists and has not called error, otherwise to the caller, and failed tracks it as 60007. A
 * package-to-AdInfo map lets a finished install of an advertised app be reported once.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.base.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.base.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.source.tt.TTAdManagerHolder;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * ByteDance (穿山甲) source of the union layer: reward videos and template feed ads. A failed load
 * goes to the backup chain while it has entries, else to the caller's listener.
 */
public class TTHelper {
    /**
     * True only after TTAdManagerHolder.init has returned without throwing; fetches fail until
     * then.
     */
    private static boolean sInit = false;
    /**
     * Maps a package name to the AdInfo of the ad that started its install, and is created on
     * first registration. As a WeakHashMap it may drop an entry once its key string is no longer
     * strongly referenced; installingPkgs keeps registered names strongly referenced.
     */
    private static WeakHashMap<String, AdInfo> installedApks;
    private static final Set<String> installingPkgs = new HashSet<>();

    public static void initSdk(Context context, String appId) {
        try {
            // The init result is reported to the tracker either way: status 1 on success, or 0
            // with the exception message, which is empty when the message is null.
            TTAdManagerHolder.init(context, appId);
            sInit = true;
            UnionAdTracker.init("tt", 1, "");
        } catch (Exception e) {
            UnionAdTracker.init("tt", 0, e.getMessage() != null ? e.getMessage() : "");
            Log.e("UAD_LOG", "头条SDK初始化失败");
        }
    }

    /**
     * Returns true and tracks an error when the slot is null or the SDK is not initialized. The
     * code is 60006 whenever the SDK is not initialized, and 60001 for a null slot on an
     * initialized SDK. Callers pass 60006 to their listener in both cases.
     */
    private static boolean notReady(UnionAdSlot slot, String what, boolean isBuff) {
        if (slot != null && sInit) {
            return false;
        }
        int code = sInit ? 60001 : 60006;
        if (isBuff) {
            PreUnionAdTracker.error(slot != null ? slot.getSlotId() : 0, "tt", code, "");
        } else {
            UnionAdTracker.error(slot != null ? slot.getSlotId() : 0, "tt", code, "");
        }
        Log.e("UAD_LOG", "请求头条" + what + "错误" + code);
        return true;
    }

    /**
     * Tracks a load failure under 60007 with the SDK code and message joined (code -1 with message
     * m gives -1:m) and logs it.
     */
    private static void failed(UnionAdSlot slot, int code, String msg, boolean isBuff) {
        if (isBuff) {
            PreUnionAdTracker.error(slot, "tt", 60007, code + ":" + msg);
        } else {
            UnionAdTracker.error(slot, "tt", 60007, code + ":" + msg);
        }
        Log.e("UAD_LOG", "请求头条广告失败 " + code + " : " + msg);
    }

    /**
     * AdInfo.parse sets source tt and the download flag from the ad's interaction type. The slot's
     * app, web, cpm, validity and waterfall fields are then copied in.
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

    /** The adx tracking record the TT ad wrappers report their show/click/close events with. */
    private static AdRequestParams trackingInfo(UnionAdSlot slot) {
        AdRequestParams params = new AdRequestParams();
        params.setSlotId(slot.getSlotId());
        params.setUnitId(slot.getUnitId());
        params.setSource("tt");
        params.setOrientation(slot.getOrientation());
        params.setStartTime(slot.getStartFetchTime());
        params.setExpressViewSize(slot.getExpressViewWidth(), slot.getExpressViewHeight());
        return params;
    }

    public static void fetchRewardAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (notReady(unionAdSlot, "激励视频广告", isBuff)) {
            if (listener != null) {
                listener.onError(60006, "请求头条激励视频广告错误");
            }
            return;
        }
        // Reward videos are fetched one at a time; the slot's count is overwritten to match the
        // AdSlot below.
        unionAdSlot.setAdCount(1);
        // Orientation 0 maps to 2 and anything else to 1. The 1080x1920 image size is fixed for
        // every reward request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(AdUnionTool.getAdTool().getContext());
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                failed(unionAdSlot, code, message, isBuff);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdInfo info = info(unionAdSlot, ad, backupInfo);
                // Latency is set before the wrapper is built and fill is tracked, then cleared.
                // The wrapper holds this same AdInfo, so its later events see rep_time 0 and omit
                // it.
                info.setRep_time(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                UnionRewardAdImpl unionAd = new UnionRewardAdImpl(trackingInfo(unionAdSlot), ad, info);
                UnionAdTracker.fill(info);
                info.setRep_time(0);
                if (!isBuff) {
                    UnionAdTracker.show(info);
                }
                Log.d("UAD_LOG", "请求头条激励视频广告成功 " + unionAd);
                if (listener != null) {
                    listener.onLoad(unionAd);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    public static void fetchFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                   final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (notReady(unionAdSlot, "信息流广告", isBuff)) {
            if (listener != null) {
                listener.onError(60006, "请求头条信息流广告错误");
            }
            return;
        }
        // Feed ads take the slot's ad count and express size exactly as the caller set them.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight())
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(AdUnionTool.getAdTool().getContext());
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                failed(unionAdSlot, code, message, isBuff);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list becomes onError with code -1. It then goes through
                // backup-or-error and is tracked as -1 with its message.
                if (ads == null || ads.size() == 0) {
                    onError(-1, "请求头条信息流广告无返回数据");
                    return;
                }
                List<UnionFeedAd> adList = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    // Each ad gets its own AdInfo and its own tracking record, and fill is tracked
                    // per ad.
                    AdInfo info = info(unionAdSlot, ad, backupInfo);
                    info.setTemplate(unionAdSlot.getTemplate());
                    info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    adList.add(new UnionFeedAdImpl(trackingInfo(unionAdSlot), ad, info));
                    UnionAdTracker.fill(info);
                    if (!isBuff) {
                        UnionAdTracker.show(info);
                    }
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
    }

    //安装广告上报
    public static void registerInstallingApp(String pkg, AdInfo adInfo) {
        // Empty package names and null records are ignored. Registering a package again replaces
        // its earlier record.
        if (TextUtils.isEmpty(pkg) || adInfo == null) {
            return;
        }
        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        installingPkgs.add(pkg);
        installedApks.put(pkg, adInfo);
    }

    public static boolean installFinish(String pkg) {
        // Reports installed only for a package that is still registered, and removes it first, so
        // a repeated call returns false. With no map, or an empty one, nothing is changed.
        if (installedApks != null && installedApks.size() != 0) {
            AdInfo info = installedApks.remove(pkg);
            installingPkgs.remove(pkg);
            if (info != null) {
                UnionAdTracker.installed(info);
                return true;
            }
        }
        return false;
    }
}
