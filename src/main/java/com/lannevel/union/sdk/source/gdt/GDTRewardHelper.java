/*
 * Requests a GDT rewarded video and shows it as soon as it loads, relaying each SDK callback to
 * the caller's OnRewardListener and to AdTracker. loadReward first checks, in order, the root
 * config, the app ID map, the GDT app ID, the GDT code-slot map and the entry for the requested
 * slot. The first failure records a no-fill with error code "1" and passes the request to
 * UnionHelper's startRemnant. The adRequestParams field carries state from loadReward into the
 * callbacks, gaining the ad object, uuid, unit ID and creative details on load. Clicks on app ads
 * queue a download model by package name, which the static installFinish later removes to report
 * an install.
 */
package com.lannevel.union.sdk.source.gdt;

import config.SigMobSdkConfig;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdDownloadModel;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.lannevel.union.sdk.base.model.AdReflexModel;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.UUID;

public class GDTRewardHelper extends RewardCommonHelper {


    /**
     * Set when a request is built and cleared in onADClose; onADLoad checks it for null before
     * showing.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * GDT code-slot ID for the current request, read from the si value of the config's GDT map
     * entry.
     */
    private String AdId;
    private OnRewardListener listener;

    private AdRequestParams adRequestParams;

    /**
     * 启动gdt激励视频请求
     */
    @Override
    protected void loadReward(final AdRequestParams adRequestParams, final AdConfig config, long timeQuantum, final OnRewardListener listener, final OnRemnantListener remnantListener) {
        L.e("gdt reward request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("gdt");
        // The flag is "1" when no remnant listener is given and "0" otherwise.
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        // The checks run in this order so each later one can dereference what an earlier one
        // proved non-null: config before its GDT map, and the app ID map before its GDT entry.
        if (config == null) {
            L.e("GDT Request fail , Root Config Object is Null");
            setGDTNoFillEvent(this.adRequestParams, "广点通发起请求失败,appId配置为空");
            this.adRequestParams.setOriginalSource("gdt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
        } else if (SigMobSdkConfig.getInstance().getAppIdMap() == null) {
            L.e("GDT Request fail , AppID Map Object is Null");
            setGDTNoFillEvent(this.adRequestParams, "广点通发起请求失败,appId配置为空");
            this.adRequestParams.setOriginalSource("gdt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
        } else if (TextUtils.isEmpty(SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.GDT))) {
            L.e("GDT Request fail , GDT Request fail , AppID is Null");
            setGDTNoFillEvent(this.adRequestParams, "广点通发起请求失败,appId配置为空");
            this.adRequestParams.setOriginalSource("gdt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
        } else if (config.getGdtMap() == null || config.getGdtMap().size() == 0) {
            L.e("GDT Request fail , GDT Request fail , ADId is Null");
            setGDTNoFillEvent(this.adRequestParams, "广点通发起请求失败,代码位数组配置为空");
            this.adRequestParams.setOriginalSource("gdt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
        } else {

            // Keyed by slot ID. A slot missing from the map, or one with an empty si value, counts
            // as unconfigured and goes to the remnant path, returning before any ad object is
            // created.
            HashMap<Integer, AdSetting.Data.As.Sl.So> map = config.getGdtMap();
            if (map.get(adRequestParams.getSlotId()) == null || TextUtils.isEmpty(map.get(adRequestParams.getSlotId()).getSi())) {
                L.e("GDT Request fail , current AdId is null");
                setGDTNoFillEvent(this.adRequestParams, "广点通发起请求失败,当前请求代码位在配置的代码位数组中找不到");
                this.adRequestParams.setOriginalSource("gdt");
                UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
                return;
            }
            L.e("GDT Request go");
            String appId = SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.GDT);
            // The si value of the slot's entry is passed to RewardVideoAD and recorded as the unit
            // ID before the real-slot event.
            AdId = map.get(adRequestParams.getSlotId()).getSi();
            this.listener = listener;
            L.e("appId = " + appId);
            L.e("AdId = " + AdId);
            this.adRequestParams.setUnitId(AdId);
            AdTracker.onRealSlotEvent(this.adRequestParams);
            // Callbacks read params through the adRequestParams field, so they see whatever params
            // the most recent loadReward stored. The listener, config and remnantListener they use
            // are the ones captured from this call.
            rewardVideoAD = new RewardVideoAD(AdTool.getAdTool().getContext(), appId, AdId, new RewardVideoADListener() {
                // Captured once per request: uuid is a new identifier for this load, and unitId
                // copies AdId now. A later loadReward that overwrites the AdId field therefore
                // does not change the unit ID this listener reports.
                private String uuid = UUID.randomUUID().toString();
                private String unitId = AdId;

                @Override
                public void onADLoad() {
                    L.e("GDT onADLoad");
                    // Reports fill and stores the ad object so startReflexData can read its
                    // details. Only after that is the fill event recorded, so the event carries
                    // the reflected creative data.
                    listener.onFill();
                    GDTRewardHelper.this.adRequestParams.setAdObj(rewardVideoAD);
                    // Keeps a uuid already on the params and fills in this listener's uuid only
                    // when none is set.
                    if (TextUtils.isEmpty(GDTRewardHelper.this.adRequestParams.getUuid())) {
                        GDTRewardHelper.this.adRequestParams.setUuid(uuid);
                    }
                    GDTRewardHelper.this.adRequestParams.setUnitId(unitId);
                    startReflexData(GDTRewardHelper.this.adRequestParams);
                    AdTracker.onFillEvent(GDTRewardHelper.this.adRequestParams);
                    // The ad is shown right after it loads; the null check covers the field having
                    // been cleared by onADClose.
                    if (rewardVideoAD != null) {
                        rewardVideoAD.showAD();
                    }
                }

                @Override
                public void onVideoCached() {
                    L.e("GDT onVideoCached");
                }

                @Override
                public void onADShow() {
                    L.e("GDT onADShow");
                    listener.onShow();
                    AdTracker.onShowEvent(GDTRewardHelper.this.adRequestParams);
                }

                @Override
                public void onADExpose() {
                    L.e("GDT onADExpose");
                    listener.onImpress();
                    AdTracker.onImpressEvent(GDTRewardHelper.this.adRequestParams);
                }

                @Override
                public void onReward() {
                    L.e("GDT onReward");
                    listener.onReward();
                    AdTracker.onRewardEvent(GDTRewardHelper.this.adRequestParams);
                }

                @Override
                public void onADClick() {
                    L.e("GDT onADClick");
                    listener.onClick();
                    AdTracker.onClickEvent(GDTRewardHelper.this.adRequestParams);
                    // Only app ads are queued, judged by the isApp string that startReflexData set
                    // from a non-empty package name. They are stored under their package name so
                    // installFinish can find them.
                    AdDownloadModel info = new AdDownloadModel(GDTRewardHelper.this.adRequestParams);
                    if ("true".equals(info.isApp())) {
                        SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().put(info.getPackageName(), info);
                    }
                }

                @Override
                public void onVideoComplete() {
                    L.e("GDT onVideoComplete");
                    listener.onComplete();
                    AdTracker.onCompleteEvent(GDTRewardHelper.this.adRequestParams);
                }

                @Override
                public void onADClose() {
                    L.e("GDT onADClose");
                    // Close also records the exposure and leave-page events, then drops the
                    // reference to the ad object.
                    listener.onClose();
                    AdTracker.onCloseEvent(GDTRewardHelper.this.adRequestParams);
                    AdTracker.onExposureEvent(GDTRewardHelper.this.adRequestParams);
                    AdTracker.onLeavePageEvent(GDTRewardHelper.this.adRequestParams);
                    rewardVideoAD = null;
                }

                @Override
                public void onError(AdError error) {
                    L.e("GDT onError,code :" + error.getErrorCode() + "  | message :" + error.getErrorMsg());
                    // With remnant enabled and a remnant listener present, the request moves to
                    // the configured remnant source. If that source is GDT itself, the error is
                    // reported instead so the request does not re-enter GDT. Without remnant, or
                    // without a listener, the caller gets onError and a no-fill event carrying
                    // GDT's own error code.
                    if (config.isRemnant()) {
                        if (remnantListener != null) {
                            if (AdConstant.AdSource.GDT.equals(config.getRemnantSource())) {
                                setGDTSystemErrorEvent(error.getErrorMsg(), GDTRewardHelper.this.adRequestParams, error.getErrorCode() + "");
                                listener.onError(error.getErrorCode() + "", error.getErrorMsg());
                            } else {
                                GDTRewardHelper.this.adRequestParams.setOriginalSource("gdt");
                                AdTracker.onRemainEvent(GDTRewardHelper.this.adRequestParams);
                                remnantListener.onRemnant(config.getRemnantSource());
                            }
                        } else {
                            setGDTSystemErrorEvent(error.getErrorMsg(), GDTRewardHelper.this.adRequestParams, error.getErrorCode() + "");
                            listener.onError(error.getErrorCode() + "", error.getErrorMsg());
                        }
                    } else {
                        listener.onError(error.getErrorCode() + "", error.getErrorMsg());
                        setGDTSystemErrorEvent(error.getErrorMsg(), GDTRewardHelper.this.adRequestParams, error.getErrorCode() + "");
                    }
                }
            });
            rewardVideoAD.loadAD();
        }
    }

    /**
     * Copies creative details reflected from the loaded ad object onto the params; if UnionHelper
     * returns null, nothing changes. isApp becomes "true" only for a non-empty package name; for
     * example, an ad whose package name is "" is marked "false".
     */
    private void startReflexData(AdRequestParams params) {
        AdReflexModel data = UnionHelper.getInstance().reflexData(params.getAdObj());
        if (data == null) {
            return;
        }
        params.setDownAppName(data.getAppName());
        params.setVideoDuration(data.getDuration());
        params.setImageUrl(data.getImageUrl());
        params.setDownLink(data.getLink());
        params.setDownPackageName(data.getPackageName());
        params.setDownTitle(data.getTitle());
        params.setType(data.getType() + "");
        params.setIsApp(String.valueOf(!TextUtils.isEmpty(data.getPackageName())));
    }

    /**
     * Config failures use error code "1", unlike SDK errors, which carry GDT's own code.
     */
    private void setGDTNoFillEvent(AdRequestParams params, String errorMessage) {
        setGDTSystemErrorEvent(errorMessage, params, "1");
    }

    /**
     * Each failure path ends in a no-fill event that carries the code and message set here.
     */
    private void setGDTSystemErrorEvent(String errorMessage, AdRequestParams params, String errorCode) {
        params.setErrorCode(errorCode);
        params.setErrorMessage(errorMessage);
        AdTracker.onNoFillEvent(params);
    }


    /**
     * Called with the package name of an installed app, and returns at once when the install queue
     * is null or empty.
     */
    public static void installFinish(String packageName) {
        if (SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue() == null || SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().size() == 0) {
            return;
        }
        L.e("广点通安装队列不为null,当前包名为:" + packageName);
        // Removing the entry rather than reading it means each queued click reports at most one
        // install; a package that was never queued yields null and no event.
        AdDownloadModel downloadModel = SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().remove(packageName);
        L.e("广点通队列里的包信息:" + downloadModel);
        if (downloadModel != null) {
            // Fresh params are rebuilt from the stored download model, so the install event
            // carries the uuid, unit ID, sources and slot recorded at click time without needing
            // the request's own params.
            AdRequestParams params = new AdRequestParams();
            params.setScenes(downloadModel.getScenes());
            params.setSource(downloadModel.getSource());
            params.setOriginalSource(downloadModel.getOriginalSource());
            params.setReason(downloadModel.getReason());
            params.setStartTime(downloadModel.getStartTime());
            params.setDownloadModel(downloadModel);
            params.setUuid(downloadModel.getUuid());
            params.setUnitId(downloadModel.getUnitId());
            params.setExtraInfo(downloadModel.getExtraInfo());
            params.setDownPackageName(downloadModel.getPackageName());
            params.setDownAppName(downloadModel.getAppName());
            params.setDownLink(downloadModel.getLink());
            params.setDownTitle(downloadModel.getTitle());
            params.setIsApp(String.valueOf(downloadModel.isApp()));
            params.setType(String.valueOf(downloadModel.getType()));
            params.setMode(String.valueOf(downloadModel.getMode()));
            params.setIsRemnant(String.valueOf(downloadModel.getIsRemnant()));
            params.setSlotId(downloadModel.getSlotId());
            AdTracker.onInstalledEvent(params);
        }
    }

}
