/*
 * Loads native ads from the openadsdk TT SDK, wraps them in AdModel objects, and later binds click
 * and show tracking to them. loadReward checks the config chain: root config, app id map, TT app
 * id, then the slot's entry. Any failed check records a no-fill with code "1" and hands the
 * request to UnionHelper.startRemnant. On success it picks template (express) or self-render
 * loading from the request's render mode, defaulting to TEMPLATE. Both loaders refill the shared
 * ads list and call listener.onFill. The static setAdAcListener then registers tracking callbacks
 * according to the same render mode.
 */
package com.lannevel.union.sdk.source.tt;

import config.SigMobSdkConfig;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.DisplayUtils;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.NativeCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TTNativeHelper extends NativeCommonHelper {
    /**
     * Created anew from TTAdManagerHolder on each successful loadReward, just before the request
     * is sent.
     */
    private TTAdNative adNative;
    /**
     * Code id read from the slot's "si" value in the TT map; each request listener copies it into
     * its own unitId when it is created.
     */
    private String adId;
    private OnNativeAdListener listener;
    /**
     * Position read from the slot config and stamped onto every AdModel built from a load.
     */
    private int poi;
    private int orientation;
    /**
     * Render mode chosen in loadReward, with TEMPLATE used when the request carries none.
     */
    private AdConstant.AdRender render;

    //当前请求接口需要的参数对象
    private AdRequestParams adRequestParams;

    private AdSlot adSlot;
    /**
     * Shared result list: each successful load clears it and refills it, and this same instance is
     * passed to listener.onFill.
     */
    private ArrayList<AdModel> ads = new ArrayList<>();


    /**
     * Entry point. It tags the request as "tt", validates the config, records the real-slot event,
     * then starts exactly one of the two loaders; config failures return early through the remnant
     * path instead.
     */
    @Override
    protected void loadReward(final AdRequestParams adRequestParams, AdConfig adConfig, long timestamp, final OnNativeAdListener listener, final OnRemnantListener remnantListener) {
        L.e("tt native request start");
        this.adRequestParams = adRequestParams;
        this.listener = listener;
        this.adRequestParams.setSource("tt");


        // The remnant flag is "1" when no remnantListener is supplied and "0" otherwise; it is set
        // before reSetAdReqParams receives the same listener.
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        //重新设置请求参数
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);

        // Each early exit below follows the same pattern: a no-fill event with code "1", original
        // source set to "tt", then startRemnant with the caller's listeners.
        if (adConfig == null) {
            L.e("TT native Request fail , Root Config Object is Null");
            String errorMsg = "头条发起请求失败,顶级配置为空";
            setTTNoFillEvent(adRequestParams, errorMsg);

            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }

        if (SigMobSdkConfig.getInstance().getAppIdMap() == null) {
            L.e("TT native Request fail , AppID Map Object is Null");
            String errorMsg = "头条发起请求失败,appId配置为空";
            setTTNoFillEvent(adRequestParams, errorMsg);

            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }
        String appId = SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.TT);
        if (TextUtils.isEmpty(appId)) {
            L.e("TT native Request fail , AppID is Null");
            String errorMsg = "头条发起请求失败,appId配置为空";
            setTTNoFillEvent(adRequestParams, errorMsg);

            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }


        // A null or empty TT map is rejected before the per-slot lookup, so the lookup in the else
        // branch always runs against a non-empty map.
        if (adConfig.getTtMap() == null || adConfig.getTtMap().size() == 0) {
            L.e("TT native Request fail , AdId is Null");
            String errorMsg = "头条发起请求失败,代码位数组配置为空";
            setTTNoFillEvent(adRequestParams, errorMsg);

            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        } else {
            HashMap<Integer, AdSetting.Data.As.Sl.So> ttMap = adConfig.getTtMap();
            // The slot is rejected both when it has no entry and when its entry has an empty "si"
            // code id.
            if (ttMap.get(adRequestParams.getSlotId()) == null || TextUtils.isEmpty(ttMap.get(adRequestParams.getSlotId()).getSi())) {
                L.e("TT native Request fail , current AdId is null");
                String errorMsg = "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到";
                setTTNoFillEvent(adRequestParams, errorMsg);

                this.adRequestParams.setOriginalSource("tt");
                UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
                return;
            }
        }

        L.e("TT native Request go");

        // The app id is read again here, and in this method it is only logged.
        appId = SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.TT);
        adId = adConfig.getTtMap().get(adRequestParams.getSlotId()).getSi();
        poi = adConfig.getTtMap().get(adRequestParams.getSlotId()).getPoi();
        orientation = adRequestParams.getOrientation();
        this.listener = listener;


        L.e("appId = " + appId);
        L.e("adId = " + adId);
        L.e("orientation = " + orientation);

        if (adRequestParams.getRender() != null) {
            render = adRequestParams.getRender();
        } else {
            render = AdConstant.AdRender.TEMPLATE;
        }
        // The unit id must be set before onRealSlotEvent so the tracked slot event carries the TT
        // code id.
        adRequestParams.setUnitId(adId);
        AdTracker.onRealSlotEvent(adRequestParams);

        adNative = TTAdManagerHolder.get().createAdNative(SigMobSdkConfig.getInstance().getContext());
        // equals on the constant side, so a render value that is neither TEMPLATE nor null still
        // goes to the self-render branch.
        if (AdConstant.AdRender.TEMPLATE.equals(render)) {
            startAdExpressReq();
        } else {
            startAdSelfRenderReq();
        }

    }


    /**
     * 自渲染请求广告
     */
    private void startAdSelfRenderReq() {
        L.e("TT Feed Self Render Req Start");
        L.e("TT Req Params :" + adRequestParams.toString());
        // Each image dimension falls back to its own default when its draw size is zero: drawW=0
        // with drawH=500 gives 640x500.
        adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adRequestParams.getDrawAdReqCount())
                .setImageAcceptedSize(adRequestParams.getDrawW() == 0 ? 640 : adRequestParams.getDrawW(), adRequestParams.getDrawH() == 0 ? 320 : adRequestParams.getDrawH())
                .build();

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            // One uuid per listener, so per request; the success and error callbacks both use it.
            // They also re-stamp the request params with it and with unitId before tracking.
            String uuid = UUID.randomUUID().toString();
            String unitId = adId;

            @Override
            public void onError(int code, String message) {
                L.e("TT Feed Error" + code + " | " + message);
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                setTTSystemErrorEvent(message, adRequestParams, code + "");
                listener.onError(code + "", message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                L.e("TT Feed success");
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // An empty or null result is reported as code "4" and never reaches onFill.
                if (ads == null || ads.size() == 0) {
                    L.e("TT Feed 广告数据为空");
                    setTTSystemErrorEvent("广告数据为空", adRequestParams, "4");
                    listener.onError("4", "广告数据为空");
                    return;
                }
                L.e("TT Feed 广告数据不为空");
                TTNativeHelper.this.ads.clear();
                for (TTFeedAd ad : ads) {
                    AdModel ttModel = new AdModel();
                    ttModel.setTTSelfAd(ad);
                    ttModel.setPosition(poi);
                    ttModel.setSource(AdConstant.AdSource.TT);
                    // setAdObj is overwritten on each ad, so each fill event carries its own ad,
                    // and after the loop the params hold the last ad. Three ads therefore produce
                    // three fill events.
                    adRequestParams.setAdObj(ad);
                    setFeedAdData(ttModel, ad);
                    TTNativeHelper.this.ads.add(ttModel);
                    AdTracker.onFillEvent(adRequestParams);
                }

                listener.onFill(TTNativeHelper.this.ads);

            }
        });


    }

    /**
     * 为TT自渲染广告设置数据
     *
     * @param ttModel 数据载体
     * @param ad      TT单一广告
     */
    private void setFeedAdData(AdModel ttModel, TTFeedAd ad) {
        //设置广告标题
        ttModel.setTitle(ad.getTitle());
        //设置广告logo
        ttModel.setAdLogo(ad.getAdLogo());
        //设置广告描述文案
        ttModel.setDesc(ad.getDescription());
        //设置广告交互按钮文字
        ttModel.setButtonText(ad.getButtonText());
        // Copies the SDK's creative fields onto the model; the list, interaction and media fields
        // below need mapping or null checks.
        ttModel.setAppScore(ad.getAppScore());

        //设置广告ICON图片
        if (ad.getIcon() != null) {
            ttModel.setIcon(ad.getIcon().getImageUrl());
        }

        //设置广告类型
        if (ad.getImageMode() == 2) {
            ttModel.setFeedMode(AdConstant.AdMode.SMALL_IMAGE);
        } else if (ad.getImageMode() == 3) {
            ttModel.setFeedMode(AdConstant.AdMode.BIG_IMAGE);
        } else if (ad.getImageMode() == 4) {
            ttModel.setFeedMode(AdConstant.AdMode.GROUP_IMAGE);
        } else if (ad.getImageMode() == 5) {
            ttModel.setFeedMode(AdConstant.AdMode.VIDEO);
        } else {
            ttModel.setFeedMode(AdConstant.AdMode.UNKNOWN);
        }

        // Only image URLs are kept. When the SDK list is null or empty, setImageList is not called
        // and the model keeps whatever it had.
        List<TTImage> ttImages = ad.getImageList();
        if (ttImages != null && ttImages.size() > 0) {
            List<String> imageList = new ArrayList<>();
            for (TTImage image : ttImages) {
                imageList.add(image.getImageUrl());
            }
            ttModel.setImageList(imageList);
        }

        // Interaction mapping: -1 gives UNKNOWN, 2 BROWSER, 3 LOAD_PAGE, 4 DOWNLOAD, 5 PHONE.
        // Unlike the image mode, any other value leaves the ad type unset.
        int type = ad.getInteractionType();
        if (type == -1) {
            ttModel.setAdType(AdConstant.AdType.UNKNOWN);

        } else if (type == 2) {
            ttModel.setAdType(AdConstant.AdType.BROWSER);

        } else if (type == 3) {
            ttModel.setAdType(AdConstant.AdType.LOAD_PAGE);

        } else if (type == 4) {
            ttModel.setAdType(AdConstant.AdType.DOWNLOAD);

        } else if (type == 5) {
            ttModel.setAdType(AdConstant.AdType.PHONE);
        }

        //设置广告数据来源
        if (!TextUtils.isEmpty(ad.getSource())) {
            ttModel.setAdSource(ad.getSource());
        }

        //设置广告时长
        ttModel.setVideoDuration(ad.getVideoDuration());
        // The cover is set only when the video cover image exists and has a non-empty URL.
        if (ad.getVideoCoverImage() != null && !TextUtils.isEmpty(ad.getVideoCoverImage().getImageUrl())) {
            ttModel.setCoverImg(ad.getVideoCoverImage().getImageUrl());
        }
        ttModel.setAppCommentNum(ad.getAppCommentNum());
        ttModel.setAppSize(ad.getAppSize());

        // The SDK's ad view is stored so the host can place it in its own layout.
        ttModel.setAdView(ad.getAdView());


    }


    /**
     * 模板渲染请求广告
     */
    private void startAdExpressReq() {
        L.e("TT feed Express req start");
        // Image size defaults to the screen's pixel width and height. The express view size uses
        // 640x320 pixel defaults converted with px2dp, so drawW=0 asks for px2dp(640) dp of width.
        adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adRequestParams.getDrawAdReqCount())
                .setImageAcceptedSize(adRequestParams.getDrawW() == 0 ? SigMobSdkConfig.getInstance().getContext().getResources().getDisplayMetrics().widthPixels : adRequestParams.getDrawW(), adRequestParams.getDrawH() == 0 ? SigMobSdkConfig.getInstance().getContext().getResources().getDisplayMetrics().heightPixels : adRequestParams.getDrawH())
                .setExpressViewAcceptedSize(DisplayUtils.px2dp(AdTool.getAdTool().getContext(), adRequestParams.getDrawW() == 0 ? 640 : adRequestParams.getDrawW()), DisplayUtils.px2dp(AdTool.getAdTool().getContext(), adRequestParams.getDrawH() == 0 ? 320 : adRequestParams.getDrawH()))
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Same per-request uuid and captured unitId as in the self-render listener, so a later
            // load that changes adId does not alter this request's reporting.
            String uuid = UUID.randomUUID().toString();
            String unitId = adId;

            @Override
            public void onError(int code, String message) {
                L.e("draw video : TT onError,code :" + code + "  | message :" + message);
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                setTTSystemErrorEvent(message, adRequestParams, code + "");
                listener.onError(code + "", message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);


                if (ads == null || ads.size() == 0) {
                    setTTSystemErrorEvent("广告数据为空", adRequestParams, "4");
                    listener.onError("4", "广告数据为空");
                    return;
                }

                TTNativeHelper.this.ads.clear();
                for (TTNativeExpressAd ad : ads) {
                    AdModel ttModel = new AdModel();
                    ttModel.setTTRenderAd(ad);
                    // Express ads are stored as not ready; rendering happens only when
                    // bindRenderListener calls render() on them.
                    ttModel.getTTRenderAd().setCanInterruptVideoPlay(true);
                    ttModel.setIsReady(false);
                    ttModel.setPosition(poi);
                    ttModel.setSource(AdConstant.AdSource.TT);

                    // As in the self-render path, one fill event is recorded per ad, with that ad
                    // attached to the shared params.
                    adRequestParams.setAdObj(ad);
                    TTNativeHelper.this.ads.add(ttModel);
                    AdTracker.onFillEvent(adRequestParams);
                }


                listener.onFill(TTNativeHelper.this.ads);

            }
        });


    }


    /**
     * Config failures before any SDK call are all reported with code "1".
     */
    private void setTTNoFillEvent(AdRequestParams adRequestParams, String message) {
        setTTSystemErrorEvent(message, adRequestParams, "1");
    }


    /**
     * Writes code and message into the given params before recording the no-fill event, so those
     * fields stay on the object for later events that reuse it.
     */
    private void setTTSystemErrorEvent(String msg, AdRequestParams adRequestParams, String code) {
        adRequestParams.setErrorCode(code);
        adRequestParams.setErrorMessage(msg);
        AdTracker.onNoFillEvent(adRequestParams);
    }


    /**
     * Dispatches on the render stored in the request params, with null treated as TEMPLATE as in
     * loadReward. TEMPLATE needs the model's TT render ad and SELF_RENDER its TT self ad, so the
     * model must come from the matching loader. Any other value reports code "10".
     */
    public static void setAdAcListener(AdModel data, final OnAdAcListener listener, AdRequestParams currentRequestParams, View viewGroup, List<View> clickViewList) {
        AdConstant.AdRender render = currentRequestParams.getRender();
        if (render == null) {
            L.e("setAdAcListener render is null ");
            render = AdConstant.AdRender.TEMPLATE;
        }

        if (AdConstant.AdRender.TEMPLATE.equals(render)) {
            L.e("setAdAcListener render is TEMPLATE ");
            bindRenderListener(data, listener, currentRequestParams);
        } else if (AdConstant.AdRender.SELF_RENDER.equals(render)) {
            L.e("setAdAcListener render is SELF_RENDER ");
            bindSelfRenderListener(data, listener, currentRequestParams, viewGroup, clickViewList);

        } else {
            listener.onError("10", "当前view是未知的渲染方式");
        }

    }

    /**
     * The whole container is registered as the click view and the caller's list as the creative
     * views. viewGroup is cast to ViewGroup, and clickViewList is copied with new ArrayList, so it
     * must be non-null.
     */
    private static void bindSelfRenderListener(final AdModel adData, final OnAdAcListener listener, final AdRequestParams currentRequestParams, final View viewGroup, List<View> clickViewList) {
        L.e("bindSelfRenderListener start");
        //可点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(viewGroup);
        ArrayList<View> clickViewsArrayList = new ArrayList<>(clickViewList);

        TTFeedAd ad = adData.getTTSelfAd();

        //将整个view的点击事件设置为TT广告的自渲染点击事件
        ad.registerViewForInteraction((ViewGroup) viewGroup, clickViews, clickViewsArrayList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onClick();
                AdTracker.onClickEvent(currentRequestParams);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onClick();
                AdTracker.onClickEvent(currentRequestParams);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // The model's show flag makes show and impression fire at most once per AdModel,
                // even if the SDK reports onAdShow repeatedly.
                if (adData.isShow()) {
                    return;
                }

                adData.setShow(true);
                listener.onShow(viewGroup, viewGroup.getWidth(), viewGroup.getHeight());
                AdTracker.onShowEvent(currentRequestParams);
                // The impression follows the show directly, with type 0 and the container view.
                listener.onImpress(viewGroup, 0);
                AdTracker.onImpressEvent(currentRequestParams);
            }
        });

        // Video callbacks only log; progress and completion are ignored.
        ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (ttFeedAd == null) {
                    return;
                }
                L.e("视频加载成功");
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                L.e("视频播放错误：errorCode=" + errorCode + ",extraCode=" + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                if (ttFeedAd == null) {
                    return;
                }
                L.e("视频开始播放");
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                if (ttFeedAd == null) {
                    return;
                }
                L.e("视频暂停播放");
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                if (ttFeedAd == null) {
                    return;
                }
                L.e("视频继续播放");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
            }
        });

    }


    /**
     * Calls render() on the express ad, which must have come from startAdExpressReq, and attaches
     * the interaction listener. The show event is recorded on render success and the impression on
     * the SDK's onAdShow.
     */
    private static void bindRenderListener(AdModel ad, final OnAdAcListener listener, AdRequestParams currentRequestParams) {
        final TTNativeExpressAd adObj = ad.getTTRenderAd();
        adObj.render();
        adObj.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                L.e("adObj = " + currentRequestParams.getAdObj());
                AdTracker.onClickEvent(currentRequestParams);
                listener.onClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                listener.onImpress(view, type);
                AdTracker.onImpressEvent(currentRequestParams);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                currentRequestParams.setErrorCode(String.valueOf(code));
                currentRequestParams.setErrorMessage(msg);
                AdTracker.onNoFillEvent(currentRequestParams);
                listener.onError(String.valueOf(code), msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                L.e("adObj = " + currentRequestParams.getAdObj());
                AdTracker.onShowEvent(currentRequestParams);
                listener.onShow(view, width, height);
            }
        });
        // 仅下载类广告设置下载监听
        if (adObj.getInteractionType() != 4) {
            return;
        }
        adObj.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });

    }


}
