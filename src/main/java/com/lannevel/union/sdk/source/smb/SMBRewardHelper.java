/*
 * Loads a Sigmob rewarded video for a slot and shows it as soon as it is ready, reporting each
 * stage to AdTracker and the caller's OnRewardListener. loadReward first checks the request
 * config, the Sigmob app-id map, its SMB entry and the slot's placement id; any gap records a
 * no-fill and passes the request to UnionHelper's fallback. Otherwise it loads the ad on the
 * shared WindRewardedVideoAd and registers a listener whose callbacks drive fill, show,
 * impression, reward and close events and route every load, play or show error through adSMBError,
 * which picks fallback or error. installFinish separately reports app installs taken from Sigmob's
 * download queue.
 */
package com.lannevel.union.sdk.source.smb;

import config.SigMobSdkConfig;

import android.text.TextUtils;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdDownloadModel;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import app.utils.ActivityHolder;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

import java.util.UUID;

public class SMBRewardHelper extends RewardCommonHelper {
    /**
     * Placement id of the current load, read from the slot's si value; the listener copies it when
     * created.
     */
    private String AdId;
    /**
     * Kept on the instance, while the callbacks below use the method parameter directly.
     */
    private OnRewardListener listener;
    private WindRewardedVideoAd windRewardedVideoAd;
    /**
     * Kept so onVideoAdLoadSuccess can check readiness of and show this same request.
     */
    private WindVideoAdRequest request;

    @Override
    protected void loadReward(final AdRequestParams adRequestParams, final AdConfig config, long timeoutTime, final OnRewardListener listener, final OnRemnantListener onRemnantListener) {
        L.e("SMB reward request start");
        adRequestParams.setSource("smb");
        adRequestParams.setIsRemnant(onRemnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, onRemnantListener);

        //Smb 兜底机制 --start
        if (config == null) {//请求配置都不存在
            L.e("SMB Request fail , Root Config Object is Null");
            setSMBNoFillEvent(adRequestParams, "SigMob发起请求失败,appId配置为空");
            adRequestParams.setOriginalSource("smb");
            UnionHelper.getInstance().startRemnant(adRequestParams, onRemnantListener, listener);
            return;
        } else if (SigMobSdkConfig.getInstance().getAppIdMap() == null) {//列表为空，appId都不存在
            L.e("SMB Request fail , AppID Map Object is Null");
            setSMBNoFillEvent(adRequestParams, "SigMob发起请求失败,appId配置为空");
            adRequestParams.setOriginalSource("smb");
            UnionHelper.getInstance().startRemnant(adRequestParams, onRemnantListener, listener);
            return;
        } else if (TextUtils.isEmpty((CharSequence) SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.SMB))) {//没有smb配置的appid
            L.e("SMB Request fail , SMB Request fail , AppID is Null");
            setSMBNoFillEvent(adRequestParams, "SigMob发起请求失败,appId配置为空");
            adRequestParams.setOriginalSource("smb");
            UnionHelper.getInstance().startRemnant(adRequestParams, onRemnantListener, listener);
            return;
        } else if (config.getSmbMap() == null || config.getSmbMap().size() == 0) {//平台没有配置代码位
            L.e("SMB Request fail , SMB Request fail , ADId is Null");
            setSMBNoFillEvent(adRequestParams, "SigMob发起请求失败,代码位数组配置为空");
            adRequestParams.setOriginalSource("smb");
            UnionHelper.getInstance().startRemnant(adRequestParams, onRemnantListener, listener);
            return;
        } else if (config.getSmbMap().get(adRequestParams.getSlotId()) == null ||
                TextUtils.isEmpty(config.getSmbMap().get(adRequestParams.getSlotId()).getSi())) {//拿不到当前请求配置的代码为
            L.e("SMB Request fail , current AdId is null");
            setSMBNoFillEvent(adRequestParams, "SigMob发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            adRequestParams.setOriginalSource("smb");
            UnionHelper.getInstance().startRemnant(adRequestParams, onRemnantListener, listener);
            return;
        }
        //Smb 兜底机制 --end

        L.e("SMB Request go");
        String appKeyInfo = SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.SMB);
        AdId = config.getSmbMap().get(adRequestParams.getSlotId()).getSi();
        this.listener = listener;

        // The stored value must have the form "appId&appKey", e.g. "123&abc" yields "123" and
        // "abc"; only the app id is logged.
        String[] appKeyInfos = appKeyInfo.split("&");
        String appId = appKeyInfos[0];
        String appKey = appKeyInfos[1];

        L.e("appId = " + appId);
        L.e("AdId = " + AdId);

        // Set before the real-slot event so that event carries the placement id.
        adRequestParams.setUnitId(AdId);
        AdTracker.onRealSlotEvent(adRequestParams);
        // One shared instance serves every request, and each load registers a new listener on it.
        windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();

        request = new WindVideoAdRequest(AdId, null, true, null);
        windRewardedVideoAd.loadAd(request);
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            // Created once per listener, so every callback of one load reports under the same uuid
            // and unit id.
            private String uuid = UUID.randomUUID().toString();
            private String unitId = AdId;

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                adRequestParams.setAdObj(windRewardedVideoAd);
                // On fill an existing uuid is kept; the failure callbacks below always overwrite
                // it.
                if (TextUtils.isEmpty(adRequestParams.getUuid())){
                    adRequestParams.setUuid(uuid);}
                adRequestParams.setUnitId(unitId);
                L.e("SigMob 广告数据填充成功");
                listener.onFill();
                AdTracker.onFillEvent(adRequestParams);
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                L.e("SigMob 广告数据填充失败");
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // Preload failure is reported with code 200000 through the same path as SDK
                // errors.
                adSMBError("200000", "SigMob 广告数据填充失败", config, onRemnantListener, adRequestParams, listener);
            }

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                try {
                    // 调用sdk 的资源是否就绪的接口
                    if (windRewardedVideoAd.isReady(request.getPlacementId())) {
                        windRewardedVideoAd.show(ActivityHolder.getInstance().getCurrentActivity(), request);
                        listener.onShow();
                        AdTracker.onShowEvent(adRequestParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adSMBError("610002", "SigMob 激励视频播放出错", config, onRemnantListener, adRequestParams, listener);
                }
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                // Play start counts as the impression.
                listener.onImpress();
                AdTracker.onImpressEvent(adRequestParams);
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                listener.onComplete();
                AdTracker.onCompleteEvent(adRequestParams);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                AdTracker.onClickEvent(adRequestParams);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                // The reward is granted only for a fully watched video; close, exposure and
                // leave-page events follow in every case.
                if (windRewardInfo.isComplete()) {
                    listener.onReward();
                    AdTracker.onRewardEvent(adRequestParams);
                }
                listener.onClose();
                AdTracker.onCloseEvent(adRequestParams);
                AdTracker.onExposureEvent(adRequestParams);
                AdTracker.onLeavePageEvent(adRequestParams);
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // The SDK error code becomes a string, e.g. 500 becomes "500", before going to
                // adSMBError.
                adSMBError(windAdError.getErrorCode() + "", windAdError.getMessage(), config, onRemnantListener, adRequestParams, listener);

            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                adSMBError(windAdError.getErrorCode() + "", windAdError.getMessage(), config, onRemnantListener, adRequestParams, listener);
            }
        });
    }

    /***
     * sigmob 激励视频错误码处理
     * @param code 错误码
     * @param message 错误信息
     * @param config 请求配置
     * @param onRemnantListener 兜底广告回调
     * @param adRequestParams   汇报错误使用
     * @param listener 错误回调
     */
    private void adSMBError(String code, String message, AdConfig config, OnRemnantListener onRemnantListener, AdRequestParams adRequestParams,
                            OnRewardListener listener) {

        // Decides between fallback and error: only when fallback is enabled, a remnant listener
        // exists and the fallback source differs from SMB is the request handed over; every other
        // case records a no-fill with the code and calls listener.onError.
        if (config.isRemnant()) {//允许触发兜底
            if (onRemnantListener != null) {
                // Falling back to SMB would send the request to the source that just failed, so
                // this case reports the error instead.
                if (AdConstant.AdSource.SMB.equals(config.getRemnantSource())){
                    L.e("SMB onError,不开启兜底,当前请求源和兜底源相同,code :" +
                            code + "  | message :" + message);
                    setSMBSystemErrorEvent( message, adRequestParams,""+code);
                    listener.onError(code + "", message);
                }else{
                    L.e("SMB onError,开启兜底,code :" +
                            code + "  | message :" + message);
                    // The remain event is tagged with smb as original source before the remnant
                    // source is asked to load.
                    adRequestParams.setOriginalSource("smb");
                    AdTracker.onRemainEvent(adRequestParams);
                    onRemnantListener.onRemnant(config.getRemnantSource());
                }
            } else {
                setSMBSystemErrorEvent(message, adRequestParams, code);
                L.e("TT onError,兜底请求填充失败,code :" +
                        code + "  | message :" + message);
                listener.onError(code + "", message);
            }
        } else {
            L.e("TT onError,兜底开关关闭,code :" +
                    code + "  | message :" + message);
            setSMBSystemErrorEvent(message, adRequestParams, code);
            listener.onError(code, message);
        }
    }

    /***
     * sbmob 没有填充错误
     * @param adRequestParams 添加回传信息
     */
    private void setSMBNoFillEvent(AdRequestParams adRequestParams, String message) {
        // Config-level failures all use error code "1".
        setSMBSystemErrorEvent(message, adRequestParams, "1");
    }

    /***
     * sigmob 系统错误码
     * @param message 错误信息
     * @param adRequestParams  添加回传信息
     * @param code 错误信息码
     */
    private void setSMBSystemErrorEvent(String message, AdRequestParams adRequestParams, String code) {
        // Code and message are stored on the request so the no-fill event carries them.
        adRequestParams.setErrorCode(code);
        adRequestParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    /***
     * Smb apk 安装事件回传
     *@param packageName 当前应用的包名
     */
    public static void installFinish(String packageName) {
        // Only runs when the download cache has a non-empty install queue.
        if (SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue() != null &&//map 没空
                SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().size() != 0) {//队列不为null
            L.e("SigMob安装队列不为null,当前包名为:" + packageName);
            // Removing by package name consumes the entry, so a second call for the same package
            // finds nothing and reports no install.
            AdDownloadModel adDownloadModel = SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().remove(packageName);
            L.e("SigMob队列里的包信息:" + adDownloadModel);

            if (adDownloadModel != null) {
                // A fresh request rebuilt from the queued download model, so the install event
                // carries the scene, uuid, unit id, slot and download details of the ad that led
                // to the download.
                AdRequestParams adRequestParams = new AdRequestParams();
                adRequestParams.setScenes(adDownloadModel.getScenes());
                adRequestParams.setSource(adDownloadModel.getSource());
                adRequestParams.setSource(adDownloadModel.getOriginalSource());
                adRequestParams.setReason(adDownloadModel.getReason());
                adRequestParams.setStartTime(adDownloadModel.getStartTime());
                adRequestParams.setDownloadModel(adDownloadModel);
                adRequestParams.setUuid(adDownloadModel.getUuid());
                adRequestParams.setUnitId(adDownloadModel.getUnitId());
                adRequestParams.setExtraInfo(adDownloadModel.getExtraInfo());
                adRequestParams.setDownPackageName(adDownloadModel.getPackageName());
                adRequestParams.setDownAppName(adDownloadModel.getAppName());
                adRequestParams.setDownLink(adDownloadModel.getLink());
                adRequestParams.setDownTitle(adDownloadModel.getTitle());

                // Flags and numbers are turned into strings with String.valueOf, e.g. a true isApp
                // becomes "true".
                adRequestParams.setIsApp(String.valueOf(adDownloadModel.isApp()));
                adRequestParams.setType(String.valueOf(adDownloadModel.getType()));
                adRequestParams.setMode(String.valueOf(adDownloadModel.getMode()));
                adRequestParams.setIsRemnant(String.valueOf(adDownloadModel.getIsRemnant()));
                adRequestParams.setSlotId(adDownloadModel.getSlotId());
                AdTracker.onInstalledEvent(adRequestParams);

            }
        }

    }
}
