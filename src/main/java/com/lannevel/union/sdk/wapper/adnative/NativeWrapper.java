/*
 * Runs one native ad request. showNativeAd stores the params, resolves the user id, reports a slot
 * event and then, unless the permission flag is set, calls checkConfig. That asks the ADX manager
 * for a code: "1", "2", "6" or an empty code reports a no-fill event and an error, and any other
 * code is used as the source key for AdNativeF. The chosen helper is initialised with the config
 * and loaded; if it reports no fill, its remnant callback starts one fallback request through
 * AdRemnantReq. setAdAcListener and releaseAd act afterwards on a returned AdModel.
 */
package com.lannevel.union.sdk.wapper.adnative;

import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.NativeCommonHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;
import com.lannevel.union.sdk.source.tt.TTNativeHelper;

import java.util.List;

public class NativeWrapper {
    /**原生广告回调*/
    private OnNativeAdListener listener = null;
    /**配置文件*/
    private AdConfig config = null;
    /**原生片单次请求周期标识**/
    private long mNativeStart;
    /**主体源对象**/
    private static AdRequestParams mCurrentRequestParams;
    /**本实例当前请求参数**/
    private AdRequestParams mRequestParams;

    /**是否需要开发者权限检测*/
    protected boolean permission;

    /**
     * Static, so it returns the params of the most recent showNativeAd call on any instance, not
     * necessarily this one.
     */
    public static AdRequestParams getCurrentRequestParams() {
        return mCurrentRequestParams;
    }

    /**
     * Writes the static field shared by all instances and this instance's own field; later steps
     * of this request read only the instance field.
     */
    public void setCurrentRequestParams(AdRequestParams mCurrentRequestParams) {
        this.mCurrentRequestParams = mCurrentRequestParams;
        this.mRequestParams = mCurrentRequestParams;
    }

    /**
     * * 请求展示原生广告
     *
     * @param adRequestParams 请求参数
     * @param listener        监听者
     */
    public void showNativeAd(final AdRequestParams adRequestParams,
                             final OnNativeAdListener listener) {
        // Must come first, because checkConfig, loadAd and noConfigEvent all read the current
        // params, and noConfigEvent dereferences them directly.
        setCurrentRequestParams(adRequestParams);
        // A non-empty user id in the request overwrites the manager's cached id; otherwise the
        // cached id is copied into the params, and it may itself be empty.
        if (!TextUtils.isEmpty(adRequestParams.getUserId())) {
            L.e("当前请求里有userId,设置到AdManager缓存里");
            AdTool.getAdTool().getAdxManager().setCurrentUserId(adRequestParams.getUserId());
        } else {
            L.e("当前请求里没有userId,设置AdManager里缓存的");
            adRequestParams.setUserId(AdTool.getAdTool().getAdxManager().getCurrentUserId());
        }
        this.listener = listener;
        // This timestamp goes into the params and is later passed to both the primary and the
        // fallback load, so both share one start time.
        mNativeStart = System.currentTimeMillis();
        adRequestParams.setStartTime(mNativeStart);
        // No source has been chosen yet, so the slot event is reported with the placeholder source
        // "empty".
        adRequestParams.setSource("empty");
        AdTracker.onSlotEvent(adRequestParams);
        // With permission true the method ends after logging, so no config check, load or listener
        // callback follows from this call.
        if (permission){
            L.e("权限检测: 开发者调用需要SDK请求权限");
        }else {
            L.e("权限检测: 开发者调用不需要SDK请求权限");
            //无需SDK付出权限申请才能进行请求
            checkConfig();
        }
    }

    /**
     * * 检测配置开关,不成功回调错误,成功进入广告请求阶段
     */
    private void checkConfig(){
        // The returned code is either an error code or a source key: "1", "2" and "6" are errors,
        // an empty code is treated like "1", and any other value, such as "gdt", is looked up in
        // AdNativeF.
        String checkCode = AdTool.getAdTool().getAdxManager().checkConfig(mRequestParams);
        if (!TextUtils.isEmpty(checkCode)){
            if ("1".equals(checkCode)){
                noConfigEvent("当前广告配置为空");
                listener.onError("1","当前广告配置为空");
            }else if ("2".equals(checkCode)){
                noConfigEvent("当前广告已封禁");
                listener.onError("2","当前广告已封禁");
            }else if ("6".equals(checkCode)){
                noConfigEvent("广告配置解析错误,当前解析配置对象为空");
                listener.onError("6","广告配置解析错误,当前解析配置对象为空");
            }else {
                //校验通过的
                config = AdTool.getAdTool().getAdxManager().getConfig();
                // The config is fetched only on this passing path; AdRemnantReq later reuses the
                // same field for the fallback helper.
                NativeCommonHelper reward = AdNativeF.createNativeAdReq(checkCode);
                if (reward != null) {
                    L.e("请求前检测通过: 广告配置解析对象不为空!");
                    reward.init(config);
                    // Only the primary load gets a remnant listener; the fallback goes through the
                    // three-argument overload, which passes null, so a fallback that also has no
                    // fill cannot start another one.
                    loadAd(reward, mNativeStart, listener, new OnRemnantListener() {
                        @Override
                        public void onRemnant(AdConstant.AdSource mAdSource) {
                            L.e("当前请求广告没有填充,开启兜底政策");
                            // The anonymous class reads the listener and mNativeStart fields when
                            // the callback fires, so if showNativeAd is called again on this
                            // instance first, the newer listener and start time are used.
                            AdRemnantReq(mAdSource,mNativeStart,NativeWrapper.this.listener);
                        }
                    });
                } else {
                    L.e("请求前检测未通过: 请求对象为空,请检查配置,是否命中了不支持的源!");
                    listener.onError("7","请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
                    noConfigEvent("当前命中了不支持的源!");
                }
            }
        }else {
            noConfigEvent("当前广告配置为空");
            listener.onError("1","当前广告配置为空");
        }
    }

    /**
     * * 兜底广告req
     */
    private void AdRemnantReq(AdConstant.AdSource mAdSource,long requestTime,final OnNativeAdListener listener){
        // A null source falls back to TT, and the final else branch maps any other unmatched value
        // to "tt" as well.
        if (mAdSource == null) {
            //未指定兜底源时默认使用TT
            mAdSource = AdConstant.AdSource.TT;
        }
        NativeCommonHelper reward = null;
        if (AdConstant.AdSource.TT.equals(mAdSource)) {
            reward = AdNativeF.createNativeAdReq("tt");
        } else if (AdConstant.AdSource.GDT.equals(mAdSource)) {
            reward = AdNativeF.createNativeAdReq("gdt");
        } else if (AdConstant.AdSource.SSP.equals(mAdSource)) {
            reward = AdNativeF.createNativeAdReq("ssp");
        } else if (AdConstant.AdSource.ADX.equals(mAdSource)) {
            reward = AdNativeF.createNativeAdReq("adx");
        } else if(AdConstant.AdSource.SMB.equals(mAdSource)) {
            reward = AdNativeF.createNativeAdReq("smb");
        } else if(AdConstant.AdSource.IMB.equals(mAdSource)){
            reward = AdNativeF.createNativeAdReq("imb");
        }else {
            reward = AdNativeF.createNativeAdReq("tt");
        }
        if (reward != null) {
            // Reuses the config stored by checkConfig; this method is only reached through the
            // primary helper's remnant callback, which runs after that field is set.
            reward.init(config);
            loadAd(reward, requestTime, listener);
        }else {
            listener.onError("7","兜底请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
            // The "1" marks this no-fill event as coming from the fallback stage; the one-argument
            // overload reports "0".
            noConfigEvent("当前命中了不支持的源!","1");
        }
    }

    private void loadAd(NativeCommonHelper reward, long requestTime, OnNativeAdListener listener) {
        loadAd(reward, requestTime, listener, null);
    }

    /**
     * * 原生广告加载
     */
    private void loadAd(NativeCommonHelper reward, long requestTime, OnNativeAdListener listener, OnRemnantListener remnantListener) {
        // Always loads with the instance's mRequestParams, so the helper receives the same params
        // object that the slot and no-fill events use.
        reward.loadAd(mRequestParams, requestTime, listener, remnantListener);
    }


    /**
     * 当前原生广告没有配置,以及配置出现异常,上报无填充打点
     */
    private void noConfigEvent(String content) {
        noConfigEvent(content, "0");
    }

    /**
     * 当前原生广告没有配置,以及配置出现异常,上报无填充打点
     */
    private void noConfigEvent(String content, String isRemnant) {
        // The error code is always "1", whatever the check code was; only the message and
        // isRemnant tell the cases apart.
        mRequestParams.setErrorCode("1");
        mRequestParams.setErrorMessage(content);
        mRequestParams.setIsRemnant(isRemnant);
        AdTracker.onNoFillEvent(mRequestParams);
    }

    /**
     * * 设置渲染广告活动状态监听器
     */
    public void setAdAcListener(View container, List<View> view,
                       AdModel model, OnAdAcListener listener) {
        // A null model gets error "4" and returns at once; the listener itself must not be null
        // here.
        if (model == null){
            listener.onError("4","数据源未填充");
            return;
        }
        // Only a TT source wires the listener, through TTNativeHelper; every other source, and a
        // null source, leaves the listener uncalled.
        AdConstant.AdSource source = model.getSource();
        if (source != null) {
            L.e("source not is null");
            if (source.equals(AdConstant.AdSource.TT)) {
                TTNativeHelper.setAdAcListener(model,listener,mRequestParams,container,view);
            } else if (source.equals(AdConstant.AdSource.GDT)) {
            } else if (source.equals(AdConstant.AdSource.ADX)) {
            } else if (source.equals(AdConstant.AdSource.SSP)) {
            } else if (source.equals(AdConstant.AdSource.SMB)) {
            } else if (source.equals(AdConstant.AdSource.IMB)) {
            }
        } else {
            L.e("source is null");
        }
    }

    /**
     * * 释放广告
     *
     * 目前只有 TT 活体对象
     */
    public void releaseAd(AdModel model){
        // Destroys the render object only when the model has one and its source is TT; every other
        // combination does nothing.
        if (model != null && model.getTTRenderAd() != null){
            //释放穿山甲活着对象
            AdConstant.AdSource source = model.getSource();
            if (source != null) {
                if (source.equals(AdConstant.AdSource.TT)) {
                    model.getTTRenderAd().destroy();
                } else if (source.equals(AdConstant.AdSource.GDT)) {
                } else if (source.equals(AdConstant.AdSource.ADX)) {
                } else if (source.equals(AdConstant.AdSource.SSP)) {
                } else if (source.equals(AdConstant.AdSource.SMB)) {
                } else if (source.equals(AdConstant.AdSource.IMB)) {
                }
            }
        }
    }
}
