/*
 * Loads TT express draw-feed ads for one slot and wraps them as AdModel objects for the union
 * layer. loadReward first checks the ad config, the TT app id and the slot's code id; on any gap
 * it records a no-fill and sends the request to the remnant path. Otherwise it builds an AdSlot
 * and loads ads, and the callback fills the shared ads list and reports onFill or onError. The
 * static setAdAcListener is used later on a loaded AdModel to route video, click, show and render
 * callbacks to an OnAdAcListener and to AdTracker. TTAdManagerHolder.init must have run before a
 * load reaches the SDK, since TTAdManagerHolder.get throws otherwise.
 */
package com.lannevel.union.sdk.source.tt;

import config.SigMobSdkConfig;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.DisplayUtils;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TTDrawHelper extends DrawCommonHelper {


    /**
     * Code id of the current slot, taken from the slot's config entry. Each load callback copies
     * it at request time, so a later load does not change what an earlier callback records.
     */
    private String adId;
    private OnDrawAdListener listener;
    private AdRequestParams adRequestParams;
    private TTAdNative mTTAdNative;
    private TTAdManager ttAdManager ;
    private int orientation, poi;
    /**
     * Reused across loads: each successful load clears and refills this list, and the same list
     * instance is handed to onFill.
     */
    private ArrayList<AdModel> ads = new ArrayList<>();



    /**
     * The guards run in order and stop at the first gap: a null config, no app id map, an empty TT
     * app id, an empty TT slot map, or no code id for this slot. Each gap tracks a no-fill with
     * code "1", marks tt as the original source and passes the request to UnionHelper.startRemnant
     * together with both listeners.
     */
    @Override
    protected void loadReward(final AdRequestParams adRequestParams, AdConfig mAdConfig, long timeOut, final OnDrawAdListener listener, OnRemnantListener mOnRemnantListener) {
        L.e("tt draw request start");

        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("tt");

        adRequestParams.setIsRemnant(mOnRemnantListener == null  ?  "1": "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, mOnRemnantListener);
        // Checked before any mAdConfig call, so the later getTtMap calls cannot reach a null
        // config.
        if (mAdConfig == null) {
            L.e("TT draw Request fail , Root Config Object is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,顶级配置为空");
            adRequestParams.setOriginalSource("tt");
            //如果开头没有加载成功设置的时候，则开启残存
            UnionHelper.getInstance().startRemnant(adRequestParams, mOnRemnantListener, listener);
            return;
        }
        if (SigMobSdkConfig.getInstance().getAppIdMap() == null) {
            L.e("TT draw Request fail , AppID Map Object is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,appId配置为空");
            adRequestParams.setOriginalSource("tt");
            //如果开头没有加载成功设置的时候，则开启残存
            UnionHelper.getInstance().startRemnant(adRequestParams, mOnRemnantListener, listener);
            return;
        } else if (TextUtils.isEmpty(SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.TT))) {
            L.e("TT draw Request fail , AppID is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,appId配置为空");
            adRequestParams.setOriginalSource("tt");
            //如果开头没有加载成功设置的时候，则开启残存
            UnionHelper.getInstance().startRemnant(adRequestParams, mOnRemnantListener, listener);
            return;
        }
        if (mAdConfig.getTtMap() == null || mAdConfig.getTtMap().size() == 0) {
            L.e("TT draw Request fail , AdId is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,代码位数组配置为空");
            adRequestParams.setOriginalSource("tt");
            //如果开头没有加载成功设置的时候，则开启残存
            UnionHelper.getInstance().startRemnant(adRequestParams, mOnRemnantListener, listener);
            return;
        }
        HashMap<Integer, AdSetting.Data.As.Sl.So> ttMap = mAdConfig.getTtMap();
        // A slot may be present in the map yet have an empty code id; both cases end the same way.
        if (ttMap.get(adRequestParams.getSlotId()) == null || TextUtils.isEmpty(ttMap.get(adRequestParams.getSlotId()).getSi())) {
            L.e("TT draw Request fail , current AdId is null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            adRequestParams.setOriginalSource("tt");
            //如果开头没有加载成功设置的时候，则开启残存
            UnionHelper.getInstance().startRemnant(adRequestParams, mOnRemnantListener, listener);
            return;
        }

        L.e("TT draw Request go");
        String appId = SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.TT);
        adId = ttMap.get(adRequestParams.getSlotId()).getSi();
        // poi is copied onto every AdModel from this load as its position.
        poi = ttMap.get(adRequestParams.getSlotId()).getPoi();
        orientation = adRequestParams.getOrientation();
        this.listener = listener;
        L.e("appId = " + appId);
        L.e("adId = " + adId);
        L.e("orientation = " + orientation);
        // Set before onRealSlotEvent so that the real-slot event carries the TT code id.
        adRequestParams.setUnitId(adId);
        AdTracker.onRealSlotEvent(adRequestParams);

        //初始化TTAdManager
        ttAdManager = TTAdManagerHolder.get();
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(AdTool.getAdTool().getContext());
        //创建广告请求参数AdSlot
        //防止高宽为0
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告代码位 ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adRequestParams.getDrawW() == 0 ? SigMobSdkConfig.getInstance().getContext().getResources().getDisplayMetrics().widthPixels : adRequestParams.getDrawW(), adRequestParams.getDrawH() == 0 ? SigMobSdkConfig.getInstance().getContext().getResources().getDisplayMetrics().heightPixels : adRequestParams.getDrawH())
                .setExpressViewAcceptedSize(DisplayUtils.px2dp(AdTool.getAdTool().getContext(), adRequestParams.getDrawW() == 0 ? SigMobSdkConfig.getInstance().getContext().getResources().getDisplayMetrics().widthPixels : adRequestParams.getDrawW()),
                        DisplayUtils.px2dp(AdTool.getAdTool().getContext(), adRequestParams.getDrawH() == 0 ? SigMobSdkConfig.getInstance().getContext().getResources().getDisplayMetrics().heightPixels : adRequestParams.getDrawH()))
                .setAdCount(adRequestParams.getDrawAdReqCount())
                .build();
        // The callback object is created here, so its uuid is fresh for each load and its unitId
        // is this request's adId. Both are written back into the shared params before any event in
        // the callback is tracked. When drawW is 0, for example on a 1080-pixel-wide screen, the
        // slot asks for image width 1080 and passes 1080 through px2dp for the express width.
        mTTAdNative.loadExpressDrawFeedAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            private String uuid = UUID.randomUUID().toString();
            private String unitId = adId;
            @Override
            public void onError(int code, String message) {
                L.e("draw video : TT onError,code :" + code + "  | message :" + message);
                TTDrawHelper.this.adRequestParams.setUuid(uuid);
                TTDrawHelper.this.adRequestParams.setUnitId(unitId);
                // SDK errors go through the same no-fill event as config failures, with the SDK
                // code turned into text; for example, 40 becomes "40".
                setTTSystemErrorEvent(message, TTDrawHelper.this.adRequestParams, code + "");
                //系统异常接口
                listener.onError(code + "", message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                TTDrawHelper.this.adRequestParams.setUuid(uuid);
                TTDrawHelper.this.adRequestParams.setUnitId(unitId);
                // A null or empty batch is reported with code "4" to both the tracker and the
                // listener, and onFill is not called.
                if (ads == null || ads.isEmpty()) {
                    setTTSystemErrorEvent("广告数据为空", TTDrawHelper.this.adRequestParams, "4");
                    listener.onError("4", "广告数据为空");
                    return;
                }
                // onFill receives this same list, so it is emptied and refilled in place on the
                // next successful load.
                TTDrawHelper.this.ads.clear();
                for (TTNativeExpressAd ad : ads) {
                    AdModel adModel = new AdModel();
                    adModel.setTTRenderAd(ad);
                    adModel.getTTRenderAd().setCanInterruptVideoPlay(true);
                    // Rendering starts at load time, and the model is marked not ready.
                    adModel.getTTRenderAd().render();
                    adModel.setIsReady(false);
                    adModel.setPosition(poi);
                    adModel.setSource(AdConstant.AdSource.TT);

                    // adObj is overwritten for each ad, so each fill event carries its own ad and
                    // the params hold the last one after the loop. For example, three ads give
                    // three fill events and one onFill call.
                    TTDrawHelper.this.adRequestParams.setAdObj(ad);

                    TTDrawHelper.this.ads.add(adModel);
                    //广告填充
                    AdTracker.onFillEvent(TTDrawHelper.this.adRequestParams);
                }
                listener.onFill(TTDrawHelper.this.ads);
            }
        });

    }


    /**
     * Config-stage failures all use code "1", which sets them apart from SDK codes and from the
     * empty-batch code "4".
     */
    private void setTTNoFillEvent(AdRequestParams adRequestParams, String errMes) {
        setTTSystemErrorEvent(errMes, adRequestParams, "1");
    }

    /**
     * Code and message are written into the shared params before tracking, so they stay on that
     * object for later events until overwritten.
     */
    private void setTTSystemErrorEvent(String errMes, AdRequestParams adRequestParams, String erroCode) {
        adRequestParams.setErrorCode(erroCode);
        adRequestParams.setErrorMessage(errMes);
        AdTracker.onNoFillEvent(adRequestParams);
    }


    /**
     * Meant for a model loaded by this helper: it reads the TT ad from the model and attaches both
     * listeners before rendering. Every callback captures the same adRequestParams, so all events
     * here write to and report that one object.
     */
    public static void setAdAcListener(AdModel adModel, final OnAdAcListener listener, AdRequestParams adRequestParams) {
        TTNativeExpressAd ad = adModel.getTTRenderAd();
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                listener.onVideoLoad();
            }

            @Override
            public void onVideoError(int errorCode, int extraInfo) {
                // The listener is told first. The tracker then gets errorCode as the code and
                // extraInfo as the message under a no-fill event.
                listener.onVideoError();
                adRequestParams.setErrorCode(String.valueOf(errorCode));
                adRequestParams.setErrorMessage(String.valueOf(extraInfo));
                AdTracker.onNoFillEvent(adRequestParams);
            }

            @Override
            public void onVideoAdStartPlay() {
                listener.onVideoAdStartPlay();
            }

            @Override
            public void onVideoAdPaused() {
                listener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdContinuePlay() {
                listener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                // The progress values are dropped; the listener only learns that progress changed.
                listener.onProgressUpdate();
            }

            @Override
            public void onVideoAdComplete() {
                listener.onVideoAdComplete();

                AdTracker.onCompleteEvent(adRequestParams);
            }

            @Override
            public void onClickRetry() {

            }
        });
        ad.setCanInterruptVideoPlay(true);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                listener.onClick();
                AdTracker.onClickEvent(adRequestParams);
            }

            @Override
            public void onAdShow(View view, int i) {
                listener.onImpress(view, i);
                AdTracker.onImpressEvent(adRequestParams);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure reaches the listener as onError with the code as text, then is
                // tracked as a no-fill like a load error.
                listener.onError(code + "", msg);
                adRequestParams.setErrorCode(String.valueOf(code));
                adRequestParams.setErrorMessage(msg);
                AdTracker.onNoFillEvent(adRequestParams);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                listener.onShow(view, width, height);
                AdTracker.onShowEvent(adRequestParams);
            }
        });
        // Rendering starts only after both listeners are set, so onRenderSuccess or onRenderFail
        // above reports the result.
        ad.render();
    }



}
