/*
 * Wraps one draw (full-screen vertical video) ad from one of two sources, the ADX ad or the TT
 * express ad, behind the DrawVideoAd interface. The constructor that is used fixes adSource, and
 * every method branches on it and on the matching ad object being present. setInteractionListener
 * does the real setup: it attaches the source's listeners, relays their events to the caller and
 * to AdTracker, and then asks the underlying ad to render. render() afterwards only starts ADX
 * playback, so callers set the listener first and call render() after it.
 */
package com.lannevel.union.sdk.base.model;

import com.lannevel.union.sdk.DrawVideoAd;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.helper.TTHelper;

public class UnionDrawVideoAdImpl implements DrawVideoAd {

    /**
     * Passed to every AdTracker call, so each show, click, impression, completion and download
     * event is reported against the request that produced this ad.
     */
    private AdRequestParams trackingInfo;
    /**
     * Set once by the constructor, either ADX or TT; the fields of the other source stay null for
     * the object's whole life.
     */
    private AdConstant.AdSource adSource;
    private AdInfo adInfo;//仅头条
    private TTNativeExpressAd ttNativeExpressAd;//仅头条
    private LiquidDrawVideoAd liquidDrawVideoAd;

    private boolean rendered;
    /**
     * Kept in a field rather than captured, so the wrapped listeners forward to whichever callback
     * is stored when an event fires, and forward nothing while it is null.
     */
    private InteractionCallback interactionListener;

    public UnionDrawVideoAdImpl(AdRequestParams adRequestParams, LiquidDrawVideoAd drawVideoAd) {
        trackingInfo = adRequestParams;
        adSource = AdConstant.AdSource.ADX;
        this.liquidDrawVideoAd = drawVideoAd;
    }

    public UnionDrawVideoAdImpl(AdRequestParams adRequestParams, TTNativeExpressAd ttNativeExpressAd, AdInfo adInfo) {
        trackingInfo = adRequestParams;
        adSource = AdConstant.AdSource.TT;
        this.ttNativeExpressAd = ttNativeExpressAd;
        this.adInfo = adInfo;
    }

    @Override
    public View getDrawView() {
        // Returns null when the chosen source's ad is null, for example a TT instance built with a
        // null express ad.
        if (adSource == AdConstant.AdSource.ADX && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getDrawView();
        } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
            return ttNativeExpressAd.getExpressAdView();
        }
        return null;
    }

    @Override
    public double getVideoDuration() {
        // ADX reads the duration from the ad itself, while TT reads it from the AdInfo metadata;
        // the result is 0 when that ad or AdInfo is null.
        if (adSource == AdConstant.AdSource.ADX && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getDuration();
        } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
            if (adInfo != null) {
                return adInfo.getDuration();
            }
        }
        return 0;
    }

    /**
     * Acts only for ADX; TT rendering is started from setInteractionListener instead. startVideo
     * is posted to the main looper, so playback begins on the UI thread whichever thread calls
     * render.
     */
    @Override
    public void render() {
        if (!rendered) {
            if (adSource == AdConstant.AdSource.ADX && liquidDrawVideoAd != null) {
                Log.d("AdLiquid", "-------> render");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        liquidDrawVideoAd.startVideo();
                    }
                });

            }
        }
    }


    /**
     * Stores the callback and also attaches the source listeners and requests the underlying
     * render, so this call is what makes the ad render. Call it before render() so the ADX ad has
     * been asked to render before its video is started.
     */
    @Override
    public void setInteractionListener(InteractionCallback interactionListener) {
        this.interactionListener = interactionListener;
        if (adSource == AdConstant.AdSource.ADX && liquidDrawVideoAd != null) {
            if (liquidDrawVideoAd != null) {
                // Only onRenderSuccess is relayed to the caller. The ADX show, click and fail
                // callbacks have empty bodies, so this class sends no AdTracker events for ADX.
                liquidDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (interactionListener != null) {
                            interactionListener.onRenderSuccess(view, width, height);
                        }
                    }
                });
                // Requested only after the listener is attached, so a render success reported by
                // the ADX ad reaches the caller's callback.
                liquidDrawVideoAd.render();
            }
        } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
            if (ttNativeExpressAd != null) {
                ttNativeExpressAd.setCanInterruptVideoPlay(true);
                //点击事件
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    // Each TT event is first forwarded to the caller, then tracked. Click and show
                    // map to the click and show tracker events, render success is counted as an
                    // impression, and a render failure is forwarded but not tracked.
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (interactionListener != null) {
                            interactionListener.onAdClicked(view, type);
                        }
                        //tracker
                        AdTracker.onClickEvent(trackingInfo);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(view, type);
                        }
                        //tracker
                        AdTracker.onShowEvent(trackingInfo);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail(view, msg, code);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (interactionListener != null) {
                            interactionListener.onRenderSuccess(view, width, height);
                        }
                        //tracker
                        AdTracker.onImpressEvent(trackingInfo);
                    }
                });
                //视频播放监听
                ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {

                    }

                    @Override
                    public void onVideoError(int i, int i1) {

                    }

                    @Override
                    public void onVideoAdStartPlay() {

                    }

                    @Override
                    public void onVideoAdPaused() {

                    }

                    @Override
                    public void onVideoAdContinuePlay() {

                    }

                    @Override
                    public void onProgressUpdate(long l, long l1) {

                    }

                    @Override
                    public void onVideoAdComplete() {
                        // Of the video callbacks, only completion is reported; the other handlers
                        // have empty bodies or only log.
                        AdTracker.onCompleteEvent(trackingInfo);
                    }

                    @Override
                    public void onClickRetry() {
                        Log.d("drawss", "onClickRetry!");
                    }
                });

                if (ttNativeExpressAd != null) {
                    // The download listener is attached only when the TT ad's interaction type is
                    // a download, so landing-page ads never send download or install events.
                    if (ttNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {

                            // onDownloadActive fires repeatedly as progress arrives, and this flag
                            // turns that stream into one start event. For example, progress
                            // callbacks at 10%, 50% and 90% send a single onDownloadStartEvent.
                            // onIdle clears the flag, so a download that starts again is reported
                            // again.
                            private boolean downloadActive = false;

                            @Override
                            public void onIdle() {
                                downloadActive = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadActive) {
                                    Log.d("UAD_LOG", "头条信息流广告下载开始");
                                    AdTracker.onDownloadStartEvent(trackingInfo);
                                    downloadActive = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条信息流广告下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条信息流广告下载完成");
                                // The install-start event is always sent. Registering the package
                                // with TTHelper needs AdInfo, so when adInfo is null only the
                                // tracker event happens.
                                AdTracker.onInstallStartEvent(trackingInfo);
                                if (adInfo != null) {
                                    String packageName = adInfo.getPackageName();
                                    Log.d("UAD_LOG", "准备安装头条广告 " + packageName);
                                    TTHelper.registerInstallingApp(packageName, adInfo);
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
                // Called last, after the interaction, video and download listeners are set, so
                // none of their callbacks fire before a listener exists.
                ttNativeExpressAd.render();
            }
        }
    }
}
