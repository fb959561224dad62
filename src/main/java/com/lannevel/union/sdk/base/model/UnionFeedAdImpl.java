/*
 * Wraps one feed ad from either the ADX source or the TT express source behind UnionFeedAd. For
 * ADX, getView inflates a layout chosen by the ad's mode (large, group or small picture) and loads
 * its images with Glide. It caches the view and its holder, which render then fills with text and
 * registers for interaction. For TT, getView returns the SDK's express view, and render attaches
 * tracking and download listeners before asking the SDK to render. Callers need getView before
 * render for ADX, render at most once, and release to drop the ad and destroy the TT one.
 */
package com.lannevel.union.sdk.base.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.source.adx.AdViewHolder;

public class UnionFeedAdImpl implements UnionFeedAd {
    private AdRequestParams trackingInfo;
    private AdConstant.AdSource adSource;
    private AdInfo adInfo;//仅头条
    private TTNativeExpressAd ttNativeExpressAd;//仅头条
    private LiquidFeedAd liquidFeedAd;//自广
    /**
     * Built lazily by getLiquidExpressView and reused by render's bindData; both stay null until
     * getView is called for an ADX ad.
     */
    private ViewGroup liquidFeedAdView;
    private AdViewHolder liquidFeedAdViewHolder;

    /**
     * Makes render run its binding only once. It is set even when neither branch matched, so a
     * later call never retries.
     */
    private boolean rendered;

    public UnionFeedAdImpl(AdRequestParams adRequestParams, LiquidFeedAd feedAd) {
        trackingInfo = adRequestParams;
        adSource = AdConstant.AdSource.ADX;
        this.liquidFeedAd = feedAd;
    }

    public UnionFeedAdImpl(AdRequestParams adRequestParams, TTNativeExpressAd ttNativeExpressAd, AdInfo adInfo) {
        trackingInfo = adRequestParams;
        adSource = AdConstant.AdSource.TT;
        this.ttNativeExpressAd = ttNativeExpressAd;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        // For ADX, the first call inflates and caches the view, and later calls return the same
        // instance.
        if (adSource == AdConstant.AdSource.ADX && liquidFeedAd != null) {
            return getLiquidExpressView(liquidFeedAd);
        } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
            return ttNativeExpressAd.getExpressAdView();
        }
        return null;
    }

    @Override
    public void render() {
        // For ADX, bindData needs the holder that getView creates. If render comes before getView,
        // the holder is null, nothing is bound, and rendered still turns true, so the ad is never
        // bound.
        if (!rendered) {
            if (adSource == AdConstant.AdSource.ADX && liquidFeedAd != null) {
                bindData(liquidFeedAdView, liquidFeedAdViewHolder, liquidFeedAd);
            } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
                // Listeners are attached before render so the render-success impression and the
                // download callbacks are not missed.
                bindData(ttNativeExpressAd);
                ttNativeExpressAd.render();
            }
            rendered = true;
        }
    }

    @Override
    public void release() {
        // Drops the references to the ADX ad and its view objects. After release, getView and
        // getType fall through to null and 0.
        if (liquidFeedAd != null) {
            liquidFeedAd = null;
        }
        if (liquidFeedAdView != null) {
            liquidFeedAdView = null;
        }
        if (liquidFeedAdViewHolder != null) {
            liquidFeedAdViewHolder = null;
        }
        if (ttNativeExpressAd != null) {
            // The TT ad is destroyed through the SDK before its reference is dropped; the ADX ad
            // is only dereferenced.
            ttNativeExpressAd.destroy();
            ttNativeExpressAd = null;
        }
        if (trackingInfo != null) {
            trackingInfo = null;
        }
    }

    /**
     * ADX returns the ad's own type, where 5 means download as bindData treats it, and TT returns
     * the SDK interaction type. Both come back as 0 once released or when absent.
     */
    public int getType() {
        if (adSource == AdConstant.AdSource.ADX && liquidFeedAd != null) {
            return liquidFeedAd.getType();
        } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
            return ttNativeExpressAd.getInteractionType();
        }
        return 0;
    }

    public AdConstant.AdSource getSource() {
        return adSource;
    }

    private View getLiquidExpressView(LiquidFeedAd liquidFeedAd) {

        // The cached view is returned first, so the layout is inflated and the images are
        // requested only once per ad.
        if (liquidFeedAdView != null) {
            return liquidFeedAdView;
        }

        if (liquidFeedAd == null) {
            return null;
        }

        // Inflation and Glide use the context held by AdUnionTool rather than one supplied by the
        // caller.
        Context context = AdUnionTool.getAdTool().getContext();
        int adWidth = 0;
        int adHeight = 0;
        if (trackingInfo != null) {
            // The float sizes are truncated by the int cast, for example 359.7 becomes 359. A
            // missing trackingInfo leaves both sizes at 0.
            adWidth = (int) trackingInfo.getExpressViewWidth();
            adHeight = (int) trackingInfo.getExpressViewHeight();
        }

        if (liquidFeedAd.getMode() == 1) {//大图
            liquidFeedAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
            // A size of 0 means unset: width falls back to MATCH_PARENT and height to
            // WRAP_CONTENT. So 0 by 250 gives a full-width view 250 pixels high.
            if (adWidth == 0) {
                adWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (adHeight == 0) {
                adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            liquidFeedAdView.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
            liquidFeedAdViewHolder = new AdViewHolder.LargeAdViewHolder(liquidFeedAdView);
            String imageUrl = liquidFeedAd.getImageUrl();
            Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) liquidFeedAdViewHolder).mLargeImage);
        } else if (liquidFeedAd.getMode() == 5) {//组图
            liquidFeedAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
            if (adWidth == 0) {
                adWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (adHeight == 0) {
                adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            liquidFeedAdView.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
            liquidFeedAdViewHolder = new AdViewHolder.GroupAdViewHolder(liquidFeedAdView);
            String imageUrl = liquidFeedAd.getImageUrl();
            // A group picture loads three separate URLs into three image views; each is requested
            // independently through Glide.
            String imageUrl2 = liquidFeedAd.getimageUrl2();
            String imageUrl3 = liquidFeedAd.getImageUrl3();
            Glide.with(context).load(imageUrl).into(((AdViewHolder.GroupAdViewHolder) liquidFeedAdViewHolder).mGroupImage1);
            Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder) liquidFeedAdViewHolder).mGroupImage2);
            Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder) liquidFeedAdViewHolder).mGroupImage3);
        } else {//默认小图
            // Any mode other than 1 or 5, including 0, gets the small-picture layout with a single
            // image.
            liquidFeedAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
            if (adWidth == 0) {
                adWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (adHeight == 0) {
                adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            liquidFeedAdView.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
            liquidFeedAdViewHolder = new AdViewHolder.SmallAdViewHolder(liquidFeedAdView);
            String imageUrl = liquidFeedAd.getImageUrl();
            Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder) liquidFeedAdViewHolder).mSmallImage);
        }
        return liquidFeedAdView;
    }

    private void bindData(ViewGroup view, AdViewHolder holder, final LiquidFeedAd ad) {
        if (holder != null && ad != null) {
            holder.mTitle.setText(ad.getTitle());
            holder.mDescription.setText(ad.getDescreption());
            // Type 5 selects the download label here and, below, the download listener; any other
            // type gets the landing label.
            holder.mAction.setText(ad.getType() == 5 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
            // Both the whole view and the action button are registered with the ADX ad. These
            // callbacks only log, so ADX feed events never reach AdTracker from this class.
            ad.registerInteraction(view, holder.mAction, new LiquidFeedAd.InteractionListener() {
                @Override
                public void onAdShow(LiquidFeedAd feedAd) {
                    Log.d("UAD_LOG", "自售信息流广告展示");
                }

                @Override
                public void onAdClick(View click, LiquidFeedAd feedAd) {
                    Log.d("UAD_LOG", "自售信息流广告点击");
                }
            });
            // The download listener is attached only for type 5, and its callbacks only log.
            if (ad.getType() == 5) {//下载
                ad.setDownloadListener(new LiquidAdDownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        Log.d("UAD_LOG", "自售信息流广告下载开始");
                    }

                    @Override
                    public void onDownloadFinished() {
                        Log.d("UAD_LOG", "自售信息流广告下载完成");
                    }

                    @Override
                    public void onDownloadFailed(int code, String msg) {
                        Log.d("UAD_LOG", "自售信息流广告下载出错 " + msg);
                    }
                });
            }
        }


    }

    private void bindData(TTNativeExpressAd ad) {

        // Click and show map to AdTracker's click and show events, and render success is counted
        // as an impression. Render failure has an empty body.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("UAD_LOG", "头条信息流广告点击");
                AdTracker.onClickEvent(trackingInfo);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("UAD_LOG", "头条信息流广告展示");
                AdTracker.onShowEvent(trackingInfo);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("UAD_LOG", "头条信息流广告曝光");
                AdTracker.onImpressEvent(trackingInfo);
            }
        });

        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {

                // Collapses repeated progress callbacks into one start event per active run.
                // onIdle resets it, so a restarted download is reported again.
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
                    // The install-start event is always sent, but registering with TTHelper is
                    // skipped when adInfo is null.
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

    /**
     * The TT template ad and the adx ad (through its action view) register their own clicks.
     */
    @Override
    public void setClickViews(List<View> clickViews) {
    }

    /**
     * Has an empty body and does not store the callback, so feed events go only to the log and
     * AdTracker.
     */
    public void setInteractionListener(InteractionCallback interactionListener) {

    }
}
