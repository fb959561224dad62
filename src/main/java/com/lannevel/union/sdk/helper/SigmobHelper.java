/*
 * Starts the Sigmob SDK once from an "appId&appKey" string, loads a single rewarded-video ad, and
 * reports its lifecycle to UnionAdTracker. initSdk should run before fetchRewardAd. fetchRewardAd
 * stores the shared ad object, the request and the backup listener in static fields, which
 * showRewardVideoAd then reads. The caller hears onLoad only after the SDK confirms the load, and
 * a load failure moves to the backup chain unless it reports isCallError. Static fields mean the
 * most recent fetch decides what is shown.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobHelper {

    /**
     * Set only after the SDK has been started with a non-empty app id and key. Once set, later
     * initSdk calls return at once.
     */
    private static boolean sInit = false;

    private static WindRewardedVideoAd windRewardedVideoAd;
    private static WindRewardAdRequest windRewardAdRequest;
    /**
     * Set at play start and cleared after the close reports exposure, so a close without a play
     * start reports nothing.
     */
    private static long exposureTime;
    /**
     * Backup listener from the latest fetch. showRewardVideoAd uses it when no ad is ready.
     */
    private static BackupListener mBackipListener;

    public static void initSdk(Context context, String unitKey, boolean isDebug) {
        if (sInit || TextUtils.isEmpty(unitKey)) {
            return;
        }
        // String.split drops trailing empty parts. For example, "a&b" gives appId "a" and appKey
        // "b", while "a&" gives one part, so neither init nor the tracker call happens.
        String[] split = unitKey.split("&");
        if (split != null && split.length == 2) {
            String appId = split[0];
            String appKey = split[1];
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                WindAds windAds = WindAds.sharedAds();
                windAds.startWithOptions(context, new WindAdOptions(appId, appKey));
                windAds.setDebugEnable(isDebug);
                sInit = true;
            }
            // Reports 1 when the SDK was started and 0 when either part was empty. It runs only
            // when the key split into exactly two parts.
            UnionAdTracker.init("smb", sInit ? 1 : 0, "");
        }
    }

    public static void fetchRewardAd(final UnionAdSlot display, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String backupInfo) {
        // Stored before the slot check, so even a failed fetch replaces the listener that
        // showRewardVideoAd falls back to.
        mBackipListener = backupListener;
        if (display == null) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob激励视频广告错误");
            }
            UnionAdTracker.error(display == null ? 0 : display.getSlotId(), "smb", 60001, "");
            Log.e("UAD_LOG", "请求Sigmob激励视频广告错误 60001");
            return;
        }

        UnionAdTracker.realSlot(display, "smb");
        // Every fetch sets a new listener on the object sharedInstance returns, so callbacks go to
        // the listener of the latest request.
        windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();

        windRewardAdRequest = new WindRewardAdRequest(display.getUnitId(), null, null);
        final UnionRewardVideoAd unionRewardAd = new UnionRewardAdImpl(null, "smb");
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            // Created on load success, then passed to every later play, click and close event of
            // this request.
            private AdInfo adInfo = null;

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                adInfo = new AdInfo(display.getSlotId(), display.getUnitId());
                adInfo.setSource("smb");
                adInfo.setOrigin(backupInfo);
                adInfo.setAppInfo(display.getAppInfo());
                adInfo.setWebInfo(display.getWebInfo());
                UnionAdTracker.fill(adInfo);
                UnionAdTracker.show(adInfo);
                if (listener != null) {
                    // onLoad only fires after the SDK confirms the load.
                    listener.onLoad(unionRewardAd);
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {

            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                // The error is tracked before routing. The tracker receives the code and message
                // joined as "code:message".
                UnionAdTracker.error(display, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackup("__sdk__tt", "smb");
                } else {
                    if (listener != null) {
                        listener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                }
                Log.e("UAD_LOG", "请求Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
                // Sigmob tracks fill and show at load time, and impress here at play start.
                UnionAdTracker.impress(adInfo);
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.complete(adInfo);
            }

            // A playback error is tracked with code 60009 and sent only to the interaction
            // listener. Neither the backup chain nor the load listener is called.
            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                UnionAdTracker.error(display, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoError();
                }
                Log.e("UAD_LOG", "播放Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                // The reward is verified and tracked only when the SDK reports the video as
                // complete. Close is reported in both cases.
                if (windRewardInfo.isComplete()) {
                    if (unionRewardAd.getAdInteractionListener() != null) {
                        unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    UnionAdTracker.reward(adInfo);
                }
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(adInfo);
                // Exposure runs from play start to close. For example, started at 2,000 ms and
                // closed at 32,000 ms reports 30,000 ms. Without a play start none is reported.
                if (exposureTime > 0) {
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    exposureTime = 0;
                }
            }
        });

        // 请求广告
        windRewardedVideoAd.loadAd(windRewardAdRequest);
    }

    // 激励视频展示
    public static void showRewardVideoAd(Activity activity) {
        // Shows only when the ad is ready for the stored request's placement. Otherwise the
        // request is handed to the latest backup listener, if there is one.
        if (windRewardedVideoAd != null && windRewardedVideoAd.isReady(windRewardAdRequest.getPlacementId())) {
            windRewardedVideoAd.show(activity, windRewardAdRequest);
        } else {
            if (mBackipListener != null) {
                mBackipListener.onBackup("__sdk__tt", "smb");
            }
        }
    }

}
