/*
 * Loads a rewarded video from the TT ad SDK and shows it as soon as it loads, reporting each stage
 * to the caller's OnRewardListener and to AdTracker. loadReward first checks the root config, the
 * TT app id and the slot's code id. Any missing piece records a no-fill with code "1" and hands
 * the request to UnionHelper.startRemnant. A load error either switches to the configured fallback
 * source through OnRemnantListener or ends in listener.onError. For download ads, a model is kept
 * in the shared install queue keyed by package name, so the static installFinish can report the
 * install later without the original request object.
 */
package com.lannevel.union.sdk.source.tt;

import config.SigMobSdkConfig;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdDownloadModel;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;
import app.utils.ActivityHolder;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.lannevel.union.sdk.base.model.AdReflexModel;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class TTRewardHelper extends RewardCommonHelper {

    private TTAdManager ttAdManager;
    private TTAdNative mTTAdNative;
    /**
     * Request of the latest loadReward call. The load, interaction and download callbacks read and
     * change this field, not the method argument, so calling loadReward again on the same helper
     * changes the object those callbacks see.
     */
    private AdRequestParams adRequestParams;
    private OnRewardListener listener;
    private int orientation;
    private String adId;

    /**
     * Validates configuration, builds an AdSlot from the slot's code id and the optional JSON
     * payload, then starts the load. Every early return sets originalSource "tt" and calls
     * startRemnant, so the caller is answered either by another source or by the remnant logic.
     * reqLimitTime is accepted but not read here.
     */
    @Override
    protected void loadReward(final AdRequestParams adParams, final AdConfig config, long reqLimitTime,
                              final OnRewardListener listener, final OnRemnantListener remnantListener) {
        L.e("tt reward request start");
        this.adRequestParams = adParams;
        this.adRequestParams.setSource("tt");
        // A null remnantListener marks this request as "1". onError treats the same null case as a
        // fallback request that failed, and reports the error directly instead of chaining
        // further.
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        // Runs before any check, so the early-return paths below also pass through the reset
        // parameters.
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        if (config == null) {
            L.e("TT Request fail , Root Config Object is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,顶级配置为空");
            adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }
        if (SigMobSdkConfig.getInstance().getAppIdMap() == null) {
            L.e("TT Request fail , AppID Map Object is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,appId配置为空");
            adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }
        // The TT app id must be present and non-empty under the AdSource.TT key, not only the map
        // itself.
        if (TextUtils.isEmpty(SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.TT))) {
            L.e("TT Request fail , AppID is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,appId配置为空");
            adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }
        if (config.getTtMap() == null || config.getTtMap().size() == 0) {
            L.e("TT Request fail , adId is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,代码位数组配置为空");
            adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }
        HashMap<Integer, AdSetting.Data.As.Sl.So> mp = config.getTtMap();
        // The slot id selects an entry in the TT map. A missing entry and an entry with an empty
        // code id (si) both count as "not found".
        if (mp.get(adParams.getSlotId()) == null || TextUtils.isEmpty(mp.get(adParams.getSlotId()).getSi())) {
            L.e("TT Request fail , current adId is null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
            return;
        }
        L.e("TT Request go");
        String appId = SigMobSdkConfig.getInstance().getAppIdMap().get(AdConstant.AdSource.TT);
        // The code id is stored on the helper and copied into unitId, so later tracking and the
        // download model carry the TT code id.
        adId = mp.get(adParams.getSlotId()).getSi();
        orientation = adParams.getOrientation();
        this.listener = listener;

        L.e("appId = " + appId);
        L.e("adId = " + adId);
        L.e("orientation = " + orientation);
        adRequestParams.setUnitId(adId);
        // The native loader is created from the application context held by AdTool. Only showing
        // the ad needs an activity.
        ttAdManager = TTAdManagerHolder.get();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(AdTool.getAdTool().getContext());

        String rewardName = "";
        int rewardAmount = 0;
        String userId = "";
        // Defaults are an empty name, 0 and an empty user id. optString and optInt keep those
        // values for absent keys. Invalid JSON throws in the constructor before any opt call, so
        // all three defaults stay.
        if (!TextUtils.isEmpty(adRequestParams.getPayload())) {
            try {
                JSONObject jsonObject = new JSONObject(adRequestParams.getPayload());
                rewardName = jsonObject.optString("rewardName");
                rewardAmount = jsonObject.optInt("rewardAmount");
                userId = jsonObject.optString("userId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Requests a single ad. The orientation mapping sends 0 to 2 and any other value, for
        // example 1, to 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setUserID(userId)//用户id
                .setOrientation(orientation == 0 ? 2 : 1)//期望视频的播放方向：2 横屏，1 竖屏
                .build();

        // Tracked before the load call, so a real-slot event exists even when the load fails.
        AdTracker.onRealSlotEvent(adRequestParams);
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // One id per load listener. It is used as the request uuid on error, and on load only
            // when the params have none yet.
            private String uuid = UUID.randomUUID().toString();

            // Fallback happens only when remnant is enabled in config, this request has a
            // remnantListener, and the remnant source differs from TT. Falling back to TT would
            // repeat the same source, so that case reports the error like the other two branches.
            @Override
            public void onError(int code, String message) {
                L.e("TT onError,code :" + code + "  | message :" + message);
                // Unlike the load path, this overwrites any uuid already on the params.
                adRequestParams.setUuid(uuid);
                if (config.isRemnant()) {
                    if (remnantListener != null) {
                        if (AdConstant.AdSource.TT.equals(config.getRemnantSource())) {
                            L.e("TT onError,不开启兜底,当前请求源和兜底源相同,code :" + code + "  | message :" + message);
                            setTTSystemErrorEvent(message, adRequestParams, code + "");
                            listener.onError(code + "", message);
                        } else {
                            L.e("TT onError,开启兜底,code :" + code + "  | message :" + message);
                            // originalSource "tt" is set before the remain event, so tracking
                            // records TT as the source that failed over.
                            adRequestParams.setOriginalSource("tt");
                            AdTracker.onRemainEvent(adRequestParams);
                            remnantListener.onRemnant(config.getRemnantSource());
                        }
                    } else {
                        setTTSystemErrorEvent(message, adRequestParams, code + "");
                        L.e("TT onError,兜底请求填充失败,code :" + code + "  | message :" + message);
                        listener.onError(code + "", message);
                    }
                } else {
                    L.e("TT onError,兜底开关关闭,code :" + code + "  | message :" + message);
                    setTTSystemErrorEvent(message, adRequestParams, code + "");
                    listener.onError(code + "", message);
                }

            }

            @Override
            public void onRewardVideoCached() {
                L.e("TT onRewardVideoCached,rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd mttRewardVideoAd) {
                // Fill and show are reported together on load, because the ad is shown right after
                // this callback without waiting for caching.
                listener.onFill();
                listener.onShow();
                L.e("TT onRewardVideoAdLoad,rewardVideoAd loaded");
                adRequestParams.setAdObj(mttRewardVideoAd);
                if (TextUtils.isEmpty(adRequestParams.getUuid())) {
                    adRequestParams.setUuid(uuid);
                }
                // Runs before the fill and show events, so app name, package name, type and isApp
                // are already set when the params reach AdTracker.
                startReflexData(adRequestParams);
                AdTracker.onFillEvent(adRequestParams);
                AdTracker.onShowEvent(adRequestParams);
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The caller hears of the impression only when the SDK reports the ad on
                        // screen, which is later than the onShow sent at load.
                        listener.onImpress();
                        L.e("TT onAdShow");
                        AdTracker.onImpressEvent(adRequestParams);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onClick();
                        L.e("TT onAdVideoBarClick");
                        AdTracker.onClickEvent(adRequestParams);
                        // Only this interaction type registers a download listener, the same type
                        // that startReflexData turns into isApp "true". The model is stored
                        // before any download starts so installFinish can later match it by
                        // package name.
                        if (mttRewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            AdDownloadModel model = new AdDownloadModel(adRequestParams);
                            //按包名存放下载信息,安装完成时按包名匹配
                            SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().put(model.getPackageName(), model);
                            TTAppDownloadListener ttAppDownloadListener = new TTAppDownloadListener() {
                                // onDownloadActive can fire repeatedly. This flag limits the start
                                // event to once, until onIdle clears it and a later active report
                                // tracks another start.
                                private boolean downloadActive;
                                private boolean isFinished = false;

                                @Override
                                public void onIdle() {
                                    L.e("TT onIdle");
                                    downloadActive = false;
                                }

                                @Override
                                public void onDownloadActive(long l, long l1, String s, String s1) {
                                    L.e("TT onDownloadActive");
                                    if (!downloadActive) {
                                        AdTracker.onDownloadStartEvent(adRequestParams);
                                        downloadActive = true;
                                        L.e("rewardVideoAd download started");
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long l, long l1, String s, String s1) {
                                    L.e("TT onDownloadPaused");
                                }

                                @Override
                                public void onDownloadFailed(long l, long l1, String s, String s1) {
                                    L.e("TT onDownloadFailed");
                                    // The install-queue entry is removed on failure, so a failed
                                    // download cannot later produce an installed event through
                                    // installFinish.
                                    SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().remove(adRequestParams.getDownPackageName());
                                }

                                @Override
                                public void onDownloadFinished(long l, String s, String s1) {
                                    L.e("TT onDownloadFinished");
                                    // Finish can be reported more than once. The flag limits the
                                    // install-start event to one per download listener.
                                    if (isFinished) {
                                        return;
                                    }
                                    isFinished = true;
                                    AdTracker.onInstallStartEvent(adRequestParams);
                                }

                                @Override
                                public void onInstalled(String s, String s1) {
                                    L.e("TT onInstalled");
                                }
                            };
                            mttRewardVideoAd.setDownloadListener(ttAppDownloadListener);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        L.e("TT onAdClose");
                        // Close, exposure and leave-page are all tracked on close, before the
                        // caller's onClose, so tracking is complete when the caller reacts.
                        AdTracker.onCloseEvent(adRequestParams);
                        AdTracker.onExposureEvent(adRequestParams);
                        AdTracker.onLeavePageEvent(adRequestParams);
                        listener.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        L.e("TT onVideoComplete");
                        // Completion is tracked and passed on even when no verified reward
                        // follows. Reward is reported separately through onRewardVerify.
                        AdTracker.onCompleteEvent(adRequestParams);
                        listener.onComplete();
                    }

                    @Override
                    public void onVideoError() {
                        L.e("TT onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        L.e("TT onRewardVerify");
                        // Only a verified reward is passed to the caller and tracked.
                        if (!rewardVerify) {
                            return;
                        }
                        listener.onReward();
                        String logString = rewardName + ":" + rewardAmount + ":" + rewardVerify;
                        AdTracker.onRewardEvent(adRequestParams);
                    }

                    @Override
                    public void onSkippedVideo() {
                        L.e("TT onSkippedVideo");

                    }
                });
                // The ad is shown right after loading, on whatever activity is current. A failure
                // here is logged, and the caller's listener is told the ad closed.
                try {
                    mttRewardVideoAd.showRewardVideoAd(ActivityHolder.getInstance().getCurrentActivity());
                } catch (Exception e) {
                    L.e("TT showRewardVideoAd error");
                    listener.onClose();
                }

            }
        });


    }

    /**
     * Copies display and download details that UnionHelper.reflexData extracts from the loaded ad
     * object onto the params. A null result leaves the params unchanged. The ad type is stored as
     * text, and isApp is "true" only when the type equals INTERACTION_TYPE_DOWNLOAD, otherwise
     * "false".
     */
    private void startReflexData(AdRequestParams adRequestParams) {
        AdReflexModel adReflexModelTT = UnionHelper.getInstance().reflexData(adRequestParams.getAdObj());
        if (adReflexModelTT == null) {
            return;
        }
        adRequestParams.setDownAppName(adReflexModelTT.getAppName());
        adRequestParams.setVideoDuration(adReflexModelTT.getDuration());
        adRequestParams.setImageUrl(adReflexModelTT.getImageUrl());
        adRequestParams.setDownLink(adReflexModelTT.getLink());
        adRequestParams.setDownPackageName(adReflexModelTT.getPackageName());
        adRequestParams.setDownTitle(adReflexModelTT.getTitle());
        adRequestParams.setType(adReflexModelTT.getType() + "");
        adRequestParams.setIsApp(String.valueOf(adReflexModelTT.getType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD));
    }

    /**
     * Configuration failures before any SDK call share the fixed code "1", while SDK errors pass
     * their own numeric code as text.
     */
    private void setTTNoFillEvent(AdRequestParams adRequestParams, String meg) {
        setTTSystemErrorEvent(meg, adRequestParams, "1");
    }

    /**
     * Both the pre-request failures and the SDK load errors are tracked as no-fill events,
     * carrying the code and message set on the params just before.
     */
    private void setTTSystemErrorEvent(String tips, AdRequestParams adRequestParams, String code) {
        adRequestParams.setErrorCode(code);
        adRequestParams.setErrorMessage(tips);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    /**
     * Called with an installed package name. It returns at once when the shared queue is null or
     * empty. remove takes the entry out, so a second call for the same package finds nothing and
     * tracks no second event.
     */
    public static void installFinish(String packageName) {
        if (SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue() == null
                || SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().size() == 0) {
            return;
        }
        L.e("头条安装队列不为null,当前包名为:" + packageName);
        AdDownloadModel model = SigMobSdkConfig.getInstance().getDownloadCache().getInstallQueue().remove(packageName);
        L.e("头条队列里的包信息:" + model);
        if (model != null) {
            // A fresh params object is built from the stored model, because the request that
            // triggered the download may have been reused or dropped by the time the install
            // completes.
            AdRequestParams adRequestParams = new AdRequestParams();
            adRequestParams.setScenes(model.getScenes());
            adRequestParams.setSource(model.getSource());
            adRequestParams.setSource(model.getOriginalSource());
            adRequestParams.setReason(model.getReason());
            adRequestParams.setStartTime(model.getStartTime());
            adRequestParams.setDownloadModel(model);
            adRequestParams.setUuid(model.getUuid());
            adRequestParams.setUnitId(model.getUnitId());
            adRequestParams.setExtraInfo(model.getExtraInfo());
            adRequestParams.setDownPackageName(model.getPackageName());
            adRequestParams.setDownAppName(model.getAppName());
            adRequestParams.setDownLink(model.getLink());
            adRequestParams.setDownTitle(model.getTitle());
            adRequestParams.setIsApp(String.valueOf(model.isApp()));
            adRequestParams.setType(String.valueOf(model.getType()));
            adRequestParams.setMode(String.valueOf(model.getMode()));
            adRequestParams.setIsRemnant(String.valueOf(model.getIsRemnant()));
            adRequestParams.setSlotId(model.getSlotId());
            // Only a package that was queued by a download-ad click and not removed by a download
            // failure reaches this event.
            AdTracker.onInstalledEvent(adRequestParams);
        }
    }
}
