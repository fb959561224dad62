/*
 * Loads full-screen and rewarded video ads through the KS ad SDK for a slot, wraps the first
 * returned ad with an AdInfo built from the slot's settings, and reports every outcome to the
 * trackers. Both fetch methods depend on the static sInit flag, so initSdk must have succeeded
 * first or they fail at once. When a load fails or returns nothing, control goes to the
 * BackupListener if it has not already called an error, and otherwise to the caller's listener. A
 * second, separate path records which packages are being installed from an ad, so that
 * installFinish can report each install once.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class KSHelper {
    /**
     * Maps a package name to the AdInfo of the ad that led to its install, and is created on the
     * first registration; because installingPkgs holds the same String objects strongly, a
     * registered key stays reachable until installFinish removes it from both.
     */
    private static WeakHashMap<String, AdInfo> installedApks;
    /**
     * Package names registered by registerInstallingApp that have not yet reached installFinish.
     */
    private static final Set<String> installingPkgs = new HashSet<>();

    /**
     * When isBuff is true, errors go to PreUnionAdTracker and no show is reported. backupInfo is
     * stored as the AdInfo origin, and the listener receives either onLoad with the wrapped ad or
     * onError.
     */
    public static void fetchFullScreenAd(final UnionAdSlot _unionAdSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        // The caller always gets 60006, but the tracker code tells the two causes apart: with
        // sInit true and a null slot it records 60001 with slot id 0, and with sInit false it
        // records 60006.
        if (_unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(_unionAdSlot != null ? _unionAdSlot.getSlotId() : 0, "ks", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(_unionAdSlot != null ? _unionAdSlot.getSlotId() : 0, "ks", sInit ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006");
            return;
        }
        final UnionAdSlot unionAdSlot = _unionAdSlot;
        // Requests exactly one ad, since only list.get(0) is used below.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + unionAdSlot.getAdCount());
        // The unit id must be a numeric string, because parseLong throws NumberFormatException
        // otherwise; that happens before realSlot, so nothing is reported and no listener is
        // called.
        KsScene scene = new KsScene.Builder(Long.parseLong(unionAdSlot.getUnitId()))
                .build();
        // Records the real request against the slot before the asynchronous load starts.
        UnionAdTracker.realSlot(unionAdSlot, "ks");
        KsAdSDK.getLoadManager()
                .loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        // A backup that has not yet called an error takes priority, so the
                        // caller's listener hears of the failure only when no fallback is left.
                        if (backupListener != null && !backupListener.isCallError()) {
                            backupListener.onBackupList("ks");
                        } else if (listener != null) {
                            listener.onError(i, s);
                        }
                        // The detail joins the SDK code and message, so i = 5 and s = "x" give
                        // "5:x" under code 60007.
                        if (isBuff) {
                            PreUnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                        } else {
                            UnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                        }
                        BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + i + " : " + s);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                        // A null or empty list counts as a failure and follows the same routing as
                        // onError, but it is tracked as 60008 against the slot id.
                        if (list == null || list.size() == 0) {
                            if (backupListener != null && !backupListener.isCallError()) {
                                backupListener.onBackupList("ks");
                            } else if (listener != null) {
                                listener.onError(-1, "请求KS全屏视频广告无返回数据");
                            }
                            if (isBuff) {
                                PreUnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                            } else {
                                UnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据");
                            return;
                        }
                        // The AdInfo is built from the first ad and then given the slot's app,
                        // web, pricing and waterfall settings.
                        AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                        info.setOrigin(backupInfo);

                        info.setAppInfo(unionAdSlot.getAppInfo());
                        info.setWebInfo(unionAdSlot.getWebInfo());

                        info.setCpm(unionAdSlot.getCpm());
                        info.setValid_time(unionAdSlot.getValid_time());
                        info.setWf_switch(unionAdSlot.getWf_switch());
                        info.setWf_sort(unionAdSlot.getWf_sort());
                        // Only the full-screen path sets this flag; the reward path leaves it
                        // unset.
                        info.setIs_fs("1");
                        // Load latency in milliseconds: a fetch started at 1000 and loaded at 1350
                        // gives 350, which is carried by the fill report.
                        info.setRep_time(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                        UnionFullScreenAdImpl unionFullScreenAd = new UnionFullScreenAdImpl(list.get(0), info);
                        UnionAdTracker.fill(info);
                        // Resets the latency after the fill report, so the show report below and
                        // any later use of this info carry 0 instead.
                        info.setRep_time(0);
                        // Preloaded ads report a fill now but leave the show report to a later
                        // step.
                        if (!isBuff) {
                            UnionAdTracker.show(info);
                        }
                        BLogger.d("UAD_LOG", "请求KS全屏视频广告成功 " + unionFullScreenAd.toString());
                        if (listener != null) {
                            listener.onLoad(unionFullScreenAd);
                        }
                    }
                });
    }

    /**
     * Works like fetchFullScreenAd, with two differences: it also checks for a null load manager,
     * and it does not set is_fs.
     */
    public static void fetchRewardAd(final UnionAdSlot _unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        if (_unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求KS激励视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(_unionAdSlot != null ? _unionAdSlot.getSlotId() : 0, "ks", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(_unionAdSlot != null ? _unionAdSlot.getSlotId() : 0, "ks", sInit ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006");
            return;
        }
        final UnionAdSlot unionAdSlot = _unionAdSlot;
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + unionAdSlot.getAdCount());
        KsScene scene = new KsScene.Builder(Long.parseLong(unionAdSlot.getUnitId())).build();
        UnionAdTracker.realSlot(unionAdSlot, "ks");
        // If the SDK has no load manager, the request is routed like a load error but no tracker
        // error is recorded.
        if (KsAdSDK.getLoadManager() == null) {
            if (backupListener != null && !backupListener.isCallError()) {
                backupListener.onBackupList("ks");
            } else if (listener != null) {
                listener.onError(60007, "ks sdk not init");
            }
            return;
        }
        KsAdSDK.getLoadManager()
                .loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        if (backupListener != null && !backupListener.isCallError()) {
                            backupListener.onBackupList("ks");
                        } else if (listener != null) {
                            listener.onError(i, s);
                        }
                        if (isBuff) {
                            PreUnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                        } else {
                            UnionAdTracker.error(unionAdSlot, "ks", 60007, i + ":" + s);
                        }
                        BLogger.e("UAD_LOG", "请求KS激励视频广告失败 " + i + " : " + s);
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                        // An empty result is handled like onError and tracked as 60008.
                        if (list == null || list.size() == 0) {
                            if (backupListener != null && !backupListener.isCallError()) {
                                backupListener.onBackupList("ks");
                            } else if (listener != null) {
                                listener.onError(-1, "请求KS激励视频广告无返回数据");
                            }
                            if (isBuff) {
                                PreUnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                            } else {
                                UnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                            return;
                        }
                        AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                        info.setOrigin(backupInfo);

                        info.setAppInfo(unionAdSlot.getAppInfo());
                        info.setWebInfo(unionAdSlot.getWebInfo());

                        info.setCpm(unionAdSlot.getCpm());
                        info.setWf_switch(unionAdSlot.getWf_switch());
                        info.setWf_sort(unionAdSlot.getWf_sort());
                        info.setValid_time(unionAdSlot.getValid_time());

                        // Elapsed time since the slot's fetch start, reported with the fill and
                        // then reset to 0.
                        info.setRep_time(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                        UnionRewardAdImpl unionAd = new UnionRewardAdImpl(list.get(0), info);
                        UnionAdTracker.fill(info);
                        info.setRep_time(0);
                        if (!isBuff) {
                            UnionAdTracker.show(info);
                        }
                        BLogger.d("UAD_LOG", "请求KS激励视频广告成功 " + unionAd.toString());
                        if (listener != null) {
                            listener.onLoad(unionAd);
                        }
                    }

                });
    }

    /**
     * This is the public entry point and must run before either fetch method.
     */
    public static void initSdk(Context context, String KS_APPID, boolean isTestMode) {
        init(context, KS_APPID, isTestMode);
    }

    /**
     * Set only after KsAdSDK.init returns without throwing, and never set back to false.
     */
    private static boolean sInit = false;

    private static void init(Context context,
                             String KS_APPID, boolean isTestMode) {
        // The package name is used as the app name, and debug mode follows isTestMode.
        try {
            final SdkConfig config = new SdkConfig.Builder()
                    .appId(KS_APPID)
                    .appName(context.getPackageName())
                    .showNotification(true)
                    .debug(isTestMode)
                    .build();
            KsAdSDK.init(context, config);
            // This flag is set before the success report, so a throw from the tracker init call
            // would land in the catch below with sInit already true.
            sInit = true;
            // Status 1 with an empty message signals success; the catch reports 0 along with the
            // exception message, or "" when that is null.
            UnionAdTracker.init("ks", 1, "");
            BLogger.d("UAD_LOG", "快手SDK初始化成功");
        } catch (Exception e) {
            UnionAdTracker.init("ks", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "快手SDK初始化失败");
            e.printStackTrace();
        }
    }

    //安装广告上报
    public static void registerInstallingApp(String pkg, AdInfo adInfo) {
        // Empty package names and null ad info are ignored; registering a package again replaces
        // its AdInfo.
        if (TextUtils.isEmpty(pkg) || adInfo == null) {
            return;
        }
        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + pkg);
        // The set keeps the key strings strongly reachable, which stops the weak map from dropping
        // the entry before the install finishes.
        installingPkgs.add(pkg);
        installedApks.put(pkg, adInfo);
    }

    /**
     * Returns true and reports the install only when the package was registered and not yet
     * finished; removing the package from both collections makes a repeat call return false, so
     * each registered install is reported once.
     */
    public static boolean installFinish(String pkg) {
        // Before any registration the map is null, and the method returns false without touching
        // the set.
        if (installedApks != null && installedApks.size() != 0) {
            AdInfo info = installedApks.remove(pkg);
            installingPkgs.remove(pkg);
            if (info != null) {
                BLogger.d("UAD_LOG", "安装KS广告事件上报 " + pkg);
                UnionAdTracker.installed(info);
                return true;
            }
        }
        return false;
    }
}
