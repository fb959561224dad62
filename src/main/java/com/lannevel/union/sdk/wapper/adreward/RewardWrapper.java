/*
 * Runs one rewarded-video request. showRewardAd stores the params, settles the user id, stamps the
 * start time and reports a slot event, then calls checkConfig unless permission is set.
 * checkConfig asks the ADX manager for a state string: "1", "2", "6" or empty end in a no-fill
 * report plus onError, and any other value is used as an AdRewardF key whose helper is initialised
 * and loaded with a remnant callback. On that callback AdRemnantReq picks a fallback helper by
 * AdSource and loads it with no remnant callback. listener, config, mRequestParams and
 * mRewardStart are written in showRewardAd or checkConfig and read by the later steps.
 */
package com.lannevel.union.sdk.wapper.adreward;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;

/**
 * 激励视频 广告包装器
 */
public class RewardWrapper {
    /**
     * When true, showRewardAd stops after the slot event and never checks config or loads;
     * RewardWrapperImpl.needPermissions sets it.
     */
    public boolean permission = false;
    private OnRewardListener listener = null;
    private AdConfig config = null;
    /**
     * Epoch milliseconds from showRewardAd, reused as the start time of both the primary and the
     * fallback load.
     */
    private long mRewardStart;
    /**
     * Static, so all wrappers share it. Each showRewardAd overwrites it; noConfigEvent and
     * loadAd read this wrapper's own request from mRequestParams instead.
     */
    private static AdRequestParams mCurrentRequestParams;
    /**
     * This wrapper's own request; noConfigEvent writes error fields into it and loadAd passes it
     * on.
     */
    private AdRequestParams mRequestParams;

    public static AdRequestParams getCurrentRequestParams() {
        return mCurrentRequestParams;
    }

    /**
     * Sets both fields, so the static one follows whichever wrapper called last.
     */
    public void setCurrentRequestParams(AdRequestParams currentRequestParams) {
        RewardWrapper.mCurrentRequestParams = currentRequestParams;
        this.mRequestParams = currentRequestParams;
    }

    /**
     * 显示激励视频广告
     * @param param 请求参数
     * @param listener 请求回调
     */
    public void showRewardAd(AdRequestParams param,OnRewardListener listener) {
        setCurrentRequestParams(param);
        // param must be non-null, or getUuid throws before any state beyond the params is set.
        L.e("UUID : " + param.getUuid());
        //检测UserId
        if(!TextUtils.isEmpty(param.getUserId())){
            // A non-empty request userId replaces the manager's cached one; otherwise the cached
            // value, which may itself be empty, is copied into the request.
            L.e("当前请求里有userId,设置到AdManager缓存里");
            AdTool.getAdTool().getAdxManager().setCurrentUserId(param.getUserId());
        }else{
            L.e("当前请求里没有userId,设置AdManager里缓存的");
            param.setUserId(AdTool.getAdTool().getAdxManager().getCurrentUserId());
        }
        this.listener = listener;
        // 激励视频 请求 开始埋点
        mRewardStart = System.currentTimeMillis();
        param.setStartTime(mRewardStart);
        // No source has been chosen before checkConfig, so the slot event is reported under
        // "empty".
        param.setSource("empty");
        AdTracker.onSlotEvent(param);

        // 判断是否有权限
        if (permission) {
            L.e("权限检测: 开发者调用需要SDK请求权限");
        } else {
            L.e("权限检测: 开发者调用不需要SDK请求权限");
            checkConfig();
        }
    }

    /**
     * 检查广告配置
     */
    private void checkConfig() {
        // The result is either a status code or a source key; an empty result is handled like "1".
        String checkState = AdTool.getAdTool().getAdxManager().checkConfig(mRequestParams);
        if (!TextUtils.isEmpty(checkState)) {
            if ("1".equals(checkState)) {
                // 空配置
                noConfigEvent("当前广告配置为空");
                listener.onError("1", "当前广告配置为空");
            } else if ("2".equals(checkState)) {
                // 封禁
                noConfigEvent("当前广告已封禁");
                listener.onError("2", "当前广告已封禁");
            } else if ("6".equals(checkState)) {
                // 解析错误
                noConfigEvent("广告配置解析错误,当前解析配置对象为空");
                listener.onError("6", "广告配置解析错误,当前解析配置对象为空");
            } else {
                // Any other value is a source key, e.g. "gdt" gives the GDT helper if it was
                // registered, while an unregistered value gives null and error "7".
                config = AdTool.getAdTool().getAdxManager().getConfig();
                RewardCommonHelper reward = AdRewardF.createRewardAdReq(checkState);
                if (reward != null) {
                    L.e("请求前检测通过: 广告配置解析对象不为空!");
                    reward.init(config);
                    // Same start time and listener are carried into the fallback so both loads
                    // report against one request.
                    loadAd(reward, mRewardStart, listener, new OnRemnantListener() {
                        @Override
                        public void onRemnant(AdConstant.AdSource source) {
                            L.e("当前请求广告没有填充,开启兜底政策");
                            AdRemnantReq(source, mRewardStart, listener);
                        }
                    });
                } else {
                    L.e("请求前检测未通过: 请求对象为空,请检查配置,是否命中了不支持的源!");
                    listener.onError("7", "请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
                    noConfigEvent("当前命中了不支持的源!");
                }
            }
        } else {
            noConfigEvent("当前广告配置为空");
            listener.onError("1", "当前广告配置为空");
        }
    }

    /**
     * 应对没配置情况的事件触发
     */
    private void noConfigEvent(String message) {
        noConfigEvent(message, "0");
    }

    /**
     * 应对没配置情况的事件触发
     */
    private void noConfigEvent(String message, String isRemnant) {
        // Error code is "1" for every no-fill report, including unsupported sources; isRemnant is
        // "0" for primary failures and "1" for fallback ones.
        mRequestParams.setErrorCode("1");
        mRequestParams.setErrorMessage(message);
        mRequestParams.setIsRemnant(isRemnant);
        AdTracker.onNoFillEvent(mRequestParams);
    }

    /**
     * 兜底请求逻辑
     * @param adSource 广告源
     * @param startTime 开始时间
     * @param listener 请求结果回调
     */
     private void AdRemnantReq(AdConstant.AdSource adSource, long startTime, final OnRewardListener listener) {
         // A null source falls back to TT, the same as an unmatched one.
         if (adSource == null) adSource = AdConstant.AdSource.TT;
         RewardCommonHelper reward;
         // AdRewardF registers no "imb" key, so the IMB branch yields null and ends in error "7".
         if (AdConstant.AdSource.TT.equals(adSource)) {
            // TT广告
             reward = AdRewardF.createRewardAdReq("tt");
         } else if (AdConstant.AdSource.GDT.equals(adSource)) {
            // GDT广告
             reward = AdRewardF.createRewardAdReq("gdt");
         } else if (AdConstant.AdSource.SSP.equals(adSource)) {
            // SSP广告
             reward = AdRewardF.createRewardAdReq("ssp");
         } else if (AdConstant.AdSource.ADX.equals(adSource)) {
            // ADX广告
             reward = AdRewardF.createRewardAdReq("adx");
         } else if (AdConstant.AdSource.SMB.equals(adSource)) {
            // SMB广告
             reward = AdRewardF.createRewardAdReq("smb");
         } else if (AdConstant.AdSource.IMB.equals(adSource)) {
            // IMB广告
             reward = AdRewardF.createRewardAdReq("imb");
         } else {
            // 默认TT广告
             reward = AdRewardF.createRewardAdReq("tt");
         }
         if (reward == null) {
             listener.onError("7", "兜底请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
             noConfigEvent("当前命中了不支持的源!", "1");
         } else {
             // config was set by checkConfig, the only path that reaches this fallback.
             reward.init(config);
             loadAd(reward, startTime, listener);
         }
     }

    /**
     * 加载广告
     *
     * @param reward       广告请求
     * @param startTime    开始时间
     * @param listener 回调监听
     */
    private void loadAd(RewardCommonHelper reward, long startTime, final OnRewardListener listener) {
        // Passing a null remnant listener gives fallback loads no further fallback.
        loadAd(reward, startTime, listener, null);
    }

    /**
     * 加载广告
     *
     * @param infoFlow       广告请求
     * @param startTime       开始时间
     * @param listener 回调监听
     * @param onRemnantListener  没有广告填充时的兜底回调监听
     */
    private void loadAd(RewardCommonHelper infoFlow, long startTime, final OnRewardListener listener, final OnRemnantListener onRemnantListener) {
        // Hands over this wrapper's mRequestParams, not the static current params.
        infoFlow.loadAd(mRequestParams, startTime, listener, onRemnantListener);
    }

}
