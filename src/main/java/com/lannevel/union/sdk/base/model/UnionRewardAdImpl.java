/*
 * Wraps one of two rewarded-video backends behind a single UnionRewardVideoAd: the ADX
 * LiquidRewardVideoAd or the TT TTRewardVideoAd, picked by which constructor ran and recorded in
 * adSource. The caller may set a UnionRewardAdInteractionListener at any time before
 * showRewardVideoAd. At show time the wrapper binds a fresh backend listener that forwards each
 * callback to it. On the TT path the wrapper also reports show, click, close, complete, reward and
 * download events to AdTracker using the request's trackingInfo.
 */
package com.lannevel.union.sdk.base.model;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.model.AdInfo;

public class UnionRewardAdImpl implements UnionRewardVideoAd {
    private AdRequestParams trackingInfo;
    /**
     * Set only by the constructors. It selects the branch in showRewardVideoAd. Only the backend
     * object matching this source is ever assigned.
     */
    private AdConstant.AdSource adSource;
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Only the TT constructor sets this. When it is null, onDownloadFinished skips registering the
     * installing package.
     */
    private AdInfo adInfo;
    private boolean isBind;
    private LiquidRewardVideoAd liquidRewardVideoAd;
    private UnionRewardAdInteractionListener unionRewardAdInteractionListener;

    public UnionRewardAdImpl(AdRequestParams trackingInfo, LiquidRewardVideoAd liquidRewardVideoAd) {
        this.trackingInfo = trackingInfo;
        this.adSource = AdConstant.AdSource.ADX;
        this.liquidRewardVideoAd = liquidRewardVideoAd;
    }

    /**
     * The adInfo passed here supplies the package name used once a download-type ad finishes
     * downloading.
     */
    public UnionRewardAdImpl(AdRequestParams trackingInfo, TTRewardVideoAd ttRewardVideoAd,
                             AdInfo adInfo) {
        this.trackingInfo = trackingInfo;
        this.adSource = AdConstant.AdSource.TT;
        this.ttRewardVideoAd = ttRewardVideoAd;
        this.adInfo = adInfo;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // If the matching backend ad is null, neither branch runs and the call does nothing.
        if (adSource == AdConstant.AdSource.ADX
                && liquidRewardVideoAd != null) {
            // The listener is captured at this point, so one set after showing is not forwarded
            // for this show. Calling show again replaces the previously bound backend listener.
            bindData(liquidRewardVideoAd, unionRewardAdInteractionListener);

            liquidRewardVideoAd.showRewardVideoAd(activity);
        } else if (adSource == AdConstant.AdSource.TT
                && ttRewardVideoAd != null) {
            bindData(ttRewardVideoAd, unionRewardAdInteractionListener);
            
            ttRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener unionRewardAdInteractionListener) {
        this.unionRewardAdInteractionListener = unionRewardAdInteractionListener;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return unionRewardAdInteractionListener;
    }

    /**
     * On the ADX path this class sends nothing to AdTracker. It only relays callbacks, and a null
     * listener makes every callback a no-op.
     */
    private void bindData(LiquidRewardVideoAd liquidRewardVideoAd, final UnionRewardAdInteractionListener listener) {
        liquidRewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify() {
                if (listener != null) {
                    // The ADX callback carries no reward details, so the relay always reports a
                    // verified reward with amount 0 and an empty name.
                    listener.onRewardVerify(true, 0, "");
                }
            }
        });
    }

    private void bindData(TTRewardVideoAd ttRewardVideoAd, final UnionRewardAdInteractionListener listener) {
        if (ttRewardVideoAd == null) {
            return;
        }

        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // On each TT callback below, the tracker event is sent before the listener is
                // called, and it is sent even when no listener was set.
                AdTracker.onShowEvent(trackingInfo);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdTracker.onClickEvent(trackingInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                AdTracker.onCloseEvent(trackingInfo);
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                AdTracker.onCompleteEvent(trackingInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // A failed verification is not tracked, but it is still passed to the listener
                // with its original values.
                if (rewardVerify) {
                    AdTracker.onRewardEvent(trackingInfo);
                }
                if (listener != null) {
                    listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });

        // A download-type ad: track download and install progress
        if (ttRewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // This is attached only for download-type ads, so other interaction types produce no
            // download or install events.
            ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                // Holds per-listener state so that the download-start event is sent once per
                // active stretch, not on every progress callback.
                private boolean downloadActive;

                @Override
                public void onIdle() {
                    // Clearing the flag lets a later onDownloadActive report a new download start.
                    downloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Progress callbacks repeat while downloading. For example, three in a row
                    // give one start event, because the first sets the flag. A pause does not
                    // clear the flag, so resuming does not report a second start.
                    if (!downloadActive) {
                        Log.d("UAD_LOG", "头条激励视频广告下载开始");
                        AdTracker.onDownloadStartEvent(trackingInfo);

                        downloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条激励视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条激励视频广告下载完成");
                    // A finished download is reported as the start of installation. The package is
                    // then registered with TTHelper together with its AdInfo under the package
                    // name.
                    AdTracker.onInstallStartEvent(trackingInfo);

                    if (adInfo != null) {
                        String packageName = adInfo.getPackageName();
                        Log.d("UAD_LOG", "准备安装头条激励视频广告 " + packageName);

                        TTHelper.registerInstallingApp(packageName, adInfo);
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }
}
