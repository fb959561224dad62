/*
 * Requests rewarded-video and native feed ads through the Baidu ad SDK classes, wraps each result
 * as a union ad object, and reports every lifecycle event to UnionAdTracker. fetchRewardVideoAd
 * keeps the RewardVideoAd in a static field and starts loading it. The caller hears onLoad once
 * the video has downloaded, and only after that does showRewardVideoAd have something to show.
 * When a load fails, the request passes to the BackupListener unless it reports isCallError; in
 * that case the caller's listener gets the error. Clicks on app ads register the package so that
 * installFinish can later report the install.
 */
package com.lannevel.union.sdk.helper;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import app.utils.ActivityHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SSPHelper {

    /**
     * Tracking info for the reward ad now on screen, shared by all of its callbacks. It is first
     * set in onAdShow, and every new fetch overwrites the same field.
     */
    private static AdInfo sspAdInfo;
    /**
     * Maps a package name to the ad info of the click that started its download. It is created
     * lazily on the first registration. Because the keys are weak, an entry can disappear once its
     * package-name string is not strongly referenced anywhere else.
     */
    private static WeakHashMap<String, AdInfo> installedApks;
    /**
     * Holds the same package names as installedApks. It is added to and removed from in step with
     * that map.
     */
    private static final Set<String> installingPkgs = new HashSet<>();

    private static RewardVideoAd rewardVideoAd;
    /**
     * Wall-clock time of the last onAdShow, used by onAdClose to compute exposure duration.
     */
    private static long exposureTime;

    /**
     * Without a slot, the error goes straight to the listener and the backup chain is not tried.
     * The fallback target is named by fixed tags, and backupInfo is copied onto the tracked ad
     * info as its origin.
     */
    public static void fetchRewardVideoAd(final UnionAdSlot display, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          final BackupListener backupListener, String backupInfo) {
        if (display == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP激励视频广告错误");
            }
            UnionAdTracker.error(display == null ? 0 : display.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP激励视频广告错误 60001");
            return;
        }

        UnionAdTracker.realSlot(display, "ssp");
        // This wrapper is the object the caller receives. Its interaction listener, if set, is
        // forwarded each playback event.
        final UnionRewardVideoAd unionRewardAd = new UnionRewardAdImpl(null, "ssp");
        // The ad is built on the activity ActivityHolder reports as current and stored statically,
        // so a second fetch replaces the ad that showRewardVideoAd will show.
        rewardVideoAd = new RewardVideoAd(ActivityHolder.getInstance().getCurrentActivity(), display.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
                // Fill and show are both tracked here, at display time, because this listener has
                // no separate load-success callback carrying ad data.
                sspAdInfo = AdInfo.parse(display.getSlotId(), display.getUnitId(), rewardVideoAd);
                sspAdInfo.setOrigin(backupInfo);
                sspAdInfo.setAppInfo(display.getAppInfo());
                sspAdInfo.setWebInfo(display.getWebInfo());
                UnionAdTracker.fill(sspAdInfo);
                UnionAdTracker.show(sspAdInfo);
            }

            @Override
            public void onAdClick() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(sspAdInfo);
                // App ads record their package so that a later installFinish call with the same
                // name reports an install for this ad.
                if (sspAdInfo.isApp()) {
                    registerInstallingApp(sspAdInfo.getPackageName(), sspAdInfo);
                    UnionAdTracker.downloadStart(sspAdInfo);
                }
            }

            @Override
            public void onAdClose(float playScale) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(sspAdInfo);
                UnionAdTracker.exposure(sspAdInfo, System.currentTimeMillis() - exposureTime);
                // The stored info is replaced with a fresh parse of the same ad. Origin, app info
                // and web info are not set on it again.
                sspAdInfo = AdInfo.parse(display.getSlotId(), display.getUnitId(), rewardVideoAd);
            }

            @Override
            public void onAdFailed(String reason) {
                // While the backup chain has entries the request moves on to it; otherwise the
                // caller's listener hears of this failure. The error is tracked either way.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackup("__sdk__tt", "ssp");
                } else {
                    if (listener != null) {
                        listener.onError(-1, reason);
                    }
                }
                UnionAdTracker.error(display.getSlotId(), "ssp", 60007, reason);
                Log.e("UAD_LOG", "请求百度激励视频广告失败 " + reason);
            }

            // Reaching the end of playback counts as a verified reward with amount 0 and an empty
            // name. Reward and complete are both tracked.
            @Override
            public void playCompletion() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.reward(sspAdInfo);
                UnionAdTracker.complete(sspAdInfo);
            }

            @Override
            public void onVideoDownloadSuccess() {
                // The video is ready: only now does the caller hear that the ad loaded.
                if (listener != null) {
                    listener.onLoad(unionRewardAd);
                }
            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });

        // 请求广告
        rewardVideoAd.load();
    }

    /**
     * Does nothing until a fetch has created the ad.
     */
    public static void showRewardVideoAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }

    /**
     * Follows the same pattern as the reward fetch, but every ad in the returned list becomes its
     * own UnionFeedAdImpl with its own AdInfo. Fill and show are tracked as soon as the ad loads.
     */
    public static void fetchFeedAd(final UnionAdSlot display, final UnionFeedAd.UnionFeedAdListener listener,
                                   final BackupListener backupListener, String backupInfo) {
        if (display == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            UnionAdTracker.error(display == null ? 0 : display.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }

        UnionAdTracker.realSlot(display, "ssp");
        BaiduNative baiduNative = new BaiduNative(ActivityHolder.getInstance().getCurrentActivity(),
                display.getUnitId(), new BaiduNative.BaiduNativeNetworkListener() {

            // 原生广告失败回调
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // The error code passed to the listener is the enum's ordinal, while the tracker
                // receives its name.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackup("__sdk__tt", "ssp");
                } else {
                    if (listener != null) {
                        listener.onError(nativeErrorCode.ordinal(), nativeErrorCode.toString());
                    }
                }
                UnionAdTracker.error(display.getSlotId(), "ssp", 60007, nativeErrorCode.name());
                Log.e("UAD_LOG", "请求SSP信息流广告失败 " + nativeErrorCode.toString());
            }

            // 原生广告加载成功回调
            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponseList) {
                // An empty or null result is treated as a failure. It goes to the listener
                // directly, without trying the backup chain.
                if (nativeResponseList == null || nativeResponseList.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求SSP信息流广告无返回数据");
                    }
                    UnionAdTracker.error(display.getSlotId(), "ssp", 60008, "");
                    Log.e("UAD_LOG", "请求SSP信息流广告无返回数据");
                    return;
                }

                // If there is no listener the list stays empty, but each ad is still parsed and
                // tracked.
                List<UnionFeedAd> adList = new ArrayList<>();
                for (int i = 0; i < nativeResponseList.size(); i++) {
                    AdInfo adInfo = AdInfo.parse(display.getSlotId(), display.getUnitId(), nativeResponseList.get(i));
                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(display.getAppInfo());
                    adInfo.setWebInfo(display.getWebInfo());
                    // Feed ads also carry the slot's template and express view size, which the
                    // reward path does not set.
                    adInfo.setTemplate(display.getTemplate());
                    adInfo.setExpressViewWidth(display.getExpressViewWidth());
                    adInfo.setExpressViewHeight(display.getExpressViewHeight());
                    UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(nativeResponseList.get(i), adInfo);
                    if (listener != null) {
                        adList.add(unionFeedAd);
                    }
                    UnionAdTracker.fill(adInfo);
                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });

        // The request uses download-confirm policy value 3. Results arrive in the listener passed
        // to the constructor.
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(3).build();
        baiduNative.makeRequest(requestParameters);
    }

    /**
     * Ignored when the package name is empty or adInfo is null. Registering the same name again
     * replaces its earlier ad info.
     */
    public static void registerInstallingApp(String pkgName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(pkgName) && adInfo != null) {
            if (installedApks == null) {
                installedApks = new WeakHashMap<>();
            }
            installingPkgs.add(pkgName);
            installedApks.put(pkgName, adInfo);
        }
    }

    /**
     * Returns early while nothing is registered. A package that was never registered, or whose
     * entry has already been removed, is untracked.
     */
    public static void installFinish(String pkgName) {
        if (installedApks == null || installedApks.size() == 0) {
            return;
        }
        AdInfo adInfo = installedApks.remove(pkgName);
        installingPkgs.remove(pkgName);
        if (adInfo != null) {
            UnionAdTracker.installed(adInfo);
        }
    }

}
