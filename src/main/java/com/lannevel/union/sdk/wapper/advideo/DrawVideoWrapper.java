/*
 * Drives one draw-video ad request. showDrawVideoAd stores the params, fills in or caches the user
 * id, stamps the start time and reports a slot event, then runs checkConfig unless permission is
 * set. checkConfig gets a result from the ad manager: 1, 2, 6 or empty ends in an error callback
 * plus a no-fill event, and any other value picks a helper from AdDrawVideoF to load the ad with a
 * fallback listener. On no fill, AdRemnantReq maps the reported source to a helper and loads once
 * more. setAdAcListener and releaseAd act only on TT-sourced models.
 */
package com.lannevel.union.sdk.wapper.advideo;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;
import com.lannevel.union.sdk.source.tt.TTDrawHelper;

public class DrawVideoWrapper {
    /**
     * This field is static, so all wrappers share it. A later showDrawVideoAd on any instance
     * replaces it; tracking, loading and setAdAcListener read this wrapper's own mRequestParams.
     */
    private static AdRequestParams mCurrentRequestParams;
    /**
     * This wrapper's latest request params, read by checkConfig, noConfigEvent, loadAd and
     * setAdAcListener, so showDrawVideoAd must run before any of them.
     */
    private AdRequestParams mRequestParams;
    private String pendingTag;
    /**
     * When true, showDrawVideoAd stops after the slot event and never calls checkConfig, so
     * nothing loads and the listener gets no callback from this class.
     */
    protected boolean permission = false;
    /**
     * Set only in checkConfig once a source key comes back; the fallback path reuses it for
     * helper.init.
     */
    private AdConfig config = null;

    /**
     * 获取当前请求参数
     */
    public static AdRequestParams getCurrentRequestParams() {
        return mCurrentRequestParams;
    }

    /**
     * 設置當前請求的參數
     */
    public void setCurrentRequestParams(AdRequestParams adRequestParams) {
        mCurrentRequestParams = adRequestParams;
        mRequestParams = adRequestParams;
    }

    private OnDrawAdListener listener = null;
    /**
     * Start time of the current request, passed to the first load and to the fallback load alike.
     */
    private long mDrawStart;

    /**
     * 加载广告
     */
    public void showDrawVideoAd(AdRequestParams params, OnDrawAdListener listener) {
        // Must come first because checkConfig and noConfigEvent read mRequestParams, not the
        // params argument.
        setCurrentRequestParams(params);
        // A user id in the request is cached in the ad manager, while an empty one is replaced by
        // the cached value, so later requests inherit the last known id.
        if (!TextUtils.isEmpty(params.getUserId())) {
            L.e("当前请求里有userId,设置到AdManager缓存里");
            AdTool.getAdTool().getAdxManager().setCurrentUserId(params.getUserId());
        } else {
            L.e("当前请求里没有userId,设置AdManager里缓存的");
            params.setUserId(AdTool.getAdTool().getAdxManager().getCurrentUserId());
        }
        this.listener = listener;
        // 广告请求参数初始化
        mDrawStart = System.currentTimeMillis();
        params.setStartTime(mDrawStart);
        // The source is "empty" because no helper has been chosen yet when the slot event is
        // reported.
        params.setSource("empty");
        AdTracker.onSlotEvent(params);
        if (permission) {
            L.e("权限检测: 开发者调用需要SDK请求权限");
        } else {
            L.e("权限检测: 开发者调用不需要SDK请求权限");
            checkConfig();
        }
    }

    private void checkConfig() {
        // The result is either an error code or a source key; for example "gdt" picks the
        // registered GDT helper, while "1" ends the request with an error.
        String result = AdTool.getAdTool().getAdxManager().checkConfig(mRequestParams);
        if (!TextUtils.isEmpty(result)) {
            if ("1".equals(result)) {
                noConfigEvent("当前广告配置为空");
                listener.onError("1", "当前广告配置为空");
            } else if ("2".equals(result)) {
                noConfigEvent("当前广告已封禁");
                listener.onError("2", "当前广告已封禁");
            } else if ("6".equals(result)) {
                noConfigEvent("广告配置解析错误,当前解析配置对象为空");
                listener.onError("6", "广告配置解析错误,当前解析配置对象为空");
            } else {
                // The config is read only after the check passed, so the helper is initialised
                // with the parsed configuration.
                config = AdTool.getAdTool().getAdxManager().getConfig();
                DrawCommonHelper helper = AdDrawVideoF.createDrawAdReq(result);
                if (helper != null) {
                    L.e("请求前检测通过: 广告配置解析对象不为空!");
                    helper.init(config);
                    // The remnant listener lets the helper ask for a fallback when its source has
                    // no fill; it reads the mDrawStart field, so the fallback keeps the original
                    // start time.
                    loadAd(helper, mDrawStart, listener, new OnRemnantListener() {
                        @Override
                        public void onRemnant(AdConstant.AdSource adSource) {
                            L.e("当前请求广告没有填充,开启兜底政策");
                            AdRemnantReq(adSource, mDrawStart, listener);
                        }
                    });
                } else {
                    L.e("请求前检测未通过: 请求对象为空,请检查配置,是否命中了不支持的源!");
                    // Both an unknown key such as "adx" and a helper whose class was not found at
                    // load time end here with code 7.
                    listener.onError("7", "请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
                    noConfigEvent("当前命中了不支持的源!");
                }
            }
        } else {
            noConfigEvent("当前广告配置为空");
            listener.onError("1", "当前广告配置为空");
        }
    }

    private void noConfigEvent(String msg) {
        noConfigEvent(msg, "0");
    }

    private void noConfigEvent(String msg, String isRemnant) {
        // The tracked error code is always "1" whatever code the listener got; isRemnant is "0"
        // for the first attempt and "1" for the fallback.
        mRequestParams.setErrorCode("1");
        mRequestParams.setErrorMessage(msg);
        mRequestParams.setIsRemnant(isRemnant);
        AdTracker.onNoFillEvent(mRequestParams);
    }

    private void AdRemnantReq(AdConstant.AdSource source, long mDrawStart, OnDrawAdListener listener) {
        // A null source is treated as TT, and any value not listed below also maps to "tt".
        if (source == null) {
            source = AdConstant.AdSource.TT;
        }
        DrawCommonHelper helper;
        if (AdConstant.AdSource.TT.equals(source)) {
            helper = AdDrawVideoF.createDrawAdReq("tt");
        } else if (AdConstant.AdSource.GDT.equals(source)) {
            helper = AdDrawVideoF.createDrawAdReq("gdt");
        } else if (AdConstant.AdSource.SSP.equals(source)) {
            helper = AdDrawVideoF.createDrawAdReq("ssp");
        } else if (AdConstant.AdSource.ADX.equals(source)) {
            // AdDrawVideoF registers only tt, gdt and ssp, so adx, smb and imb get null here and
            // take the error branch below.
            helper = AdDrawVideoF.createDrawAdReq("adx");
        } else if (AdConstant.AdSource.SMB.equals(source)) {
            helper = AdDrawVideoF.createDrawAdReq("smb");
        } else if (AdConstant.AdSource.IMB.equals(source)) {
            helper = AdDrawVideoF.createDrawAdReq("imb");
        } else {
            helper = AdDrawVideoF.createDrawAdReq("tt");

        }

        if (helper == null) {
            listener.onError("7", "兜底请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
            noConfigEvent("当前命中了不支持的源!", "1");
            return;
        }
        helper.init(config);
        // Passes a null remnant listener, so this wrapper offers no further fallback after this
        // load.
        loadAd(helper, mDrawStart, listener);
    }

    private void loadAd(DrawCommonHelper helper, long mBannerStart, OnDrawAdListener listener) {
        loadAd(helper, mBannerStart, listener, null);
    }

    private void loadAd(DrawCommonHelper helper, long mBannerStart, OnDrawAdListener listener, OnRemnantListener remnantListener) {
        // Always sends this instance's mRequestParams, not the static copy that other wrappers may
        // have replaced.
        helper.loadAd(mRequestParams, mBannerStart, listener, remnantListener);
    }

    /**
     * 信息流回调监听 比如点击回调以及关闭等
     */
    public void setAdAcListener(AdModel adModel, final OnAdAcListener listener) {
        if (adModel != null) {
            // A model without a TT render ad is reported as unfilled with code 4, whatever its
            // source.
            if (adModel.getTTRenderAd() != null) {
                AdConstant.AdSource source = adModel.getSource();
                if (source != null) {
                    if (source.equals(AdConstant.AdSource.TT)) {
                        // Only a TT source gets its callbacks wired, using this wrapper's request
                        // params.
                        TTDrawHelper.setAdAcListener(adModel, listener, mRequestParams);
                    } else if (source.equals(AdConstant.AdSource.GDT)) {

                    } else if (source.equals(AdConstant.AdSource.ADX)) {

                    } else if (source.equals(AdConstant.AdSource.SSP)) {

                    } else if (source.equals(AdConstant.AdSource.SMB)) {

                    } else if (source.equals(AdConstant.AdSource.IMB)) {

                    }
                }
            } else {
                listener.onError("4", "数据源未填充");
            }
        } else {
            listener.onError("4", "数据源未填充");
        }
    }

    /**
     * 释放广告数据 释放内存
     */
    public void releaseAd(AdModel adModel) {
        if (adModel != null) {
            if (adModel.getTTRenderAd() != null) {
                AdConstant.AdSource source = adModel.getSource();
                if (source != null) {
                    if (source.equals(AdConstant.AdSource.TT)) {
                        // Destroys the TT render ad; models of other sources or without a render
                        // ad are left untouched.
                        adModel.getTTRenderAd().destroy();
                    } else if (source.equals(AdConstant.AdSource.GDT)) {

                    } else if (source.equals(AdConstant.AdSource.ADX)) {

                    } else if (source.equals(AdConstant.AdSource.SSP)) {

                    } else if (source.equals(AdConstant.AdSource.SMB)) {

                    } else if (source.equals(AdConstant.AdSource.IMB)) {

                    }
                } else {
                    //ignore
                }

            } else {
                //ignore
            }
        } else {
            //ignore
        }
    }
}
