/*
 * Serves as the single entry point, through get(), for requesting feed, splash, reward video and
 * draw ads and for picking which ad source serves a slot. Each slot-based load or show method
 * fills an AdRequestParams with fixed values for its ad type. A companion method then stamps the
 * start time, runs the config check on the lazily parsed AdConfig, copies location from
 * GlobalConfig and hands the request to a per-type helper. getConfig parses AdTool's stored config
 * string once and caches it in onlineConfig until clearConfig drops it. The user id, request start
 * time and splash timeout live in fields shared by every caller of the singleton.
 */
package com.lannevel.adx.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.exception.AdLiquidException;
import com.lannevel.adx.sdk.base.helper.ConfigHelper;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.helper.AdxHelper;
import com.lannevel.adx.sdk.source.adx.ADXDrawHelper;
import com.lannevel.adx.sdk.source.adx.ADXFeedHelper;
import com.lannevel.adx.sdk.source.adx.ADXRewardHelper;
import com.lannevel.adx.sdk.source.adx.ADXSplashHelper;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.source.adx.ui.X5WebViewActivity;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdxManager implements LiquidAdManager {

    /**
     * Null until setCurrentUserId or setUserInfo supplies an id; setUserInfo reads it back to fill
     * reports that lack a user_id.
     */
    private String currentUserId;

    /**
     * Overwritten at the start of every request and passed by value to the helper in the same
     * method, so each helper gets its own request's time.
     */
    private long requestStartTime;

    /**
     * Zero until the first showAdxSplashAd call; after that, getSlotTimeout returns it for every
     * slot id.
     */
    private long splashAdRequestTimeout;

    /**
     * Cache for getConfig; it stays null while parsing fails, so the next getConfig call parses
     * again.
     */
    private AdConfig onlineConfig = null;

    /**
     * 加载信息流广告
     */
    @Deprecated
    public void loadAdxFeedAd(AdRequestParams adParams, LiquidFeedAd.FeedAdListener callback) {
        requestStartTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        // Only 40001, 40002 and 40006 stop the request (no config, ads off, config not parsed, as
        // checkConfig maps them); any other value from checkAdConfig lets it go on.
        int errCode = AdUtils.checkAdConfig(adConfig);
        if (errCode == 40001 || errCode == 40002 || errCode == 40006) {
            // With a null callback, a rejected request ends without any notice.
            if (callback != null) {
                callback.onError(errCode, "信息流广告请求配置为空");
            }
        } else {
            // Location is read from GlobalConfig at request time, so a later update to those
            // globals does not reach a request already sent.
            adParams.setLatitude(GlobalConfig.mLatitude);
            adParams.setLongitude(GlobalConfig.mLongitude);
            adParams.setAccuracy(GlobalConfig.mAccuracy);
            adParams.setGeoTime(GlobalConfig.mGeotime);
            new ADXFeedHelper().loadFeed(adParams, adConfig, requestStartTime,callback);
        }
    }

    /**
     * 加载信息流广告
     */
    @Override
    public void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener callback){
        // Feed requests use reqFrom "0" and self-render, while splash uses "2" and the reward and
        // draw paths use "3", all with template render.
        AdRequestParams adParams = new AdRequestParams();
        adParams.setSlotId(slot.getSlotId());
        adParams.setIsUseSource(AdConstant.AdSource.ADX);
        adParams.setReqFrom("0");
        adParams.setRender(AdConstant.AdRender.SELF_RENDER);
        adParams.setYid("feed_ad_tester");
        adParams.setIsPlugin("0");
        adParams.setDeviceType("4");
        adParams.setGender("1");
        adParams.setSupportVideo(false); // 是否支持视频下载
        loadAdxFeedAd(adParams,callback);
    }

    /**
     * 加载开屏广告
     */
    public void showAdxSplashAd(AdRequestParams adParams, LiquidSplashAd.SplashAdListener callback, long timeout){
        requestStartTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        int errCode = AdUtils.checkAdConfig(adConfig);
        if (errCode == 40001 || errCode == 40002 || errCode == 40006) {
            if (callback != null) {
                callback.onError(errCode, "开屏广告请求配置为空");
            }
        } else {
            // Stored before the helper call so getSlotTimeout reports it, but the helper itself is
            // given the slot wait time from the config, not this timeout.
            splashAdRequestTimeout = timeout;
            long slotTimeout = adConfig.getSlotWaitTime(adParams.getSlotId());

            adParams.setLatitude(GlobalConfig.mLatitude);
            adParams.setLongitude(GlobalConfig.mLongitude);
            adParams.setAccuracy(GlobalConfig.mAccuracy);
            adParams.setGeoTime(GlobalConfig.mGeotime);
            new ADXSplashHelper().loadSplash(adParams, adConfig, requestStartTime, callback, slotTimeout);
        }
    }

    @Override
    public void loadSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener callback, long timeout){
        AdRequestParams adParams = new AdRequestParams();
        adParams.setSlotId(slot.getSlotId());
        adParams.setIsUseSource(AdConstant.AdSource.ADX);
        adParams.setReqFrom("2");
        adParams.setRender(AdConstant.AdRender.TEMPLATE);
        adParams.setYid("splash_ad_tester");
        adParams.setIsPlugin("0");
        adParams.setDeviceType("4");
        adParams.setGender("1");
        adParams.setSupportVideo(false); // 是否支持视频下载
        showAdxSplashAd(adParams,callback,timeout);
    }

    /**
     * 加载激励视频广告
     */
    public void showAdxRewardVideoAd(AdRequestParams adParams, LiquidRewardVideoAd.RewardVideoAdListener callback){
        requestStartTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        int errCode = AdUtils.checkAdConfig(adConfig);
        if (errCode == 40001 || errCode == 40002 || errCode == 40006) {
            if (callback != null) {
                callback.onError(errCode, "激励视频广告请求配置为空");
            }
        } else {
            adParams.setLatitude(GlobalConfig.mLatitude);
            adParams.setLongitude(GlobalConfig.mLongitude);
            adParams.setAccuracy(GlobalConfig.mAccuracy);
            adParams.setGeoTime(GlobalConfig.mGeotime);
            new ADXRewardHelper().loadReward(adParams, adConfig, requestStartTime,callback);

        }
    }

    @Override
    public void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener callback){
        AdRequestParams adParams = new AdRequestParams();
        adParams.setSlotId(slot.getSlotId());
        adParams.setIsUseSource(AdConstant.AdSource.ADX);
        adParams.setReqFrom("3");
        adParams.setRender(AdConstant.AdRender.TEMPLATE);
        adParams.setYid("1111_2222");
        adParams.setIsPlugin("0");
        adParams.setOrientation(slot.getOrientation());
        adParams.setDeviceType("4");
        adParams.setGender("1");
        adParams.setSupportVideo(true); // 是否支持视频下载
        requestStartTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        int errCode = AdUtils.checkAdConfig(adConfig);
        if (errCode == 40001 || errCode == 40002 || errCode == 40006) {
            if (callback != null) {
                callback.onError(errCode, "激励广告请求配置为空");
            }
        } else {
            adParams.setLatitude(GlobalConfig.mLatitude);
            adParams.setLongitude(GlobalConfig.mLongitude);
            adParams.setAccuracy(GlobalConfig.mAccuracy);
            adParams.setGeoTime(GlobalConfig.mGeotime);
            AdxHelper.loadRewardVideoAd(adParams, adConfig, requestStartTime,callback);
        }
    }

    @Override
    public void showRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener callback){
        AdRequestParams adParams = new AdRequestParams();
        adParams.setSlotId(slot.getSlotId());
        adParams.setIsUseSource(AdConstant.AdSource.ADX);
        adParams.setReqFrom("3");
        adParams.setRender(AdConstant.AdRender.TEMPLATE);
        adParams.setYid("1111_2222");
        adParams.setIsPlugin("0");
        adParams.setOrientation(slot.getOrientation());
        adParams.setDeviceType("4");
        adParams.setGender("1");
        adParams.setSupportVideo(true); // 是否支持视频下载
        showAdxRewardVideoAd(adParams,callback);
    }

    @Override
    public void showDrawVideoAd(LiquidAdSlot slot,LiquidDrawVideoAd.DrawAdListener callback){
        AdRequestParams adParams = new AdRequestParams();
        adParams.setSlotId(slot.getSlotId());
        adParams.setIsUseSource(AdConstant.AdSource.ADX);
        adParams.setReqFrom("3");
        adParams.setRender(AdConstant.AdRender.TEMPLATE);
        // A slot count of 0 falls back to 3 ads per request: getAdCount() 0 gives 3, 5 gives 5.
        adParams.setDrawAdReqCount(slot.getAdCount() == 0 ? 3 : slot.getAdCount());
        adParams.setYid("1111_2222");
        adParams.setIsPlugin("0");
        adParams.setOrientation(slot.getOrientation());
        adParams.setDeviceType("4");
        adParams.setGender("1");
        adParams.setSupportVideo(true); // 是否支持视频下载
        showAdxDrawVideoAd(adParams,callback);
    }

    private void showAdxDrawVideoAd(AdRequestParams adParams,LiquidDrawVideoAd.DrawAdListener callback){
        requestStartTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        int errCode = AdUtils.checkAdConfig(adConfig);
        if (errCode == 40001 || errCode == 40002 || errCode == 40006) {
            if (callback != null) {
                callback.onError(errCode, "小视频广告请求配置为空");
            }
        } else {
            adParams.setLatitude(GlobalConfig.mLatitude);
            adParams.setLongitude(GlobalConfig.mLongitude);
            adParams.setAccuracy(GlobalConfig.mAccuracy);
            adParams.setGeoTime(GlobalConfig.mGeotime);
            new ADXDrawHelper().loadDraw(adParams, adConfig, requestStartTime,callback);
        }
    }

    /**
     * 加载激励广告
     */
    public void showAdxRewardAd(AdRequestParams adParams, OnAdxRewardListener callback) {
        // Unlike the other load paths, this one does not fill location fields, and a failed config
        // check returns without calling the listener.
        requestStartTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        int errCode = AdUtils.checkAdConfig(adConfig);
        if (errCode != 40001 && errCode != 40002 && errCode != 40006) {
            // Only "adx" is served here; any other chosen source throws AdLiquidException, which
            // must be unchecked since the method declares no throws clause.
            String source = chooseAdSource(adParams);
            if ("adx".equals(source)) {
                new ADXRewardHelper().loadReward(adParams, adConfig, requestStartTime, callback, null);
            } else {
                throw new AdLiquidException("1", "不支持广告源");
            }
        }
    }

    /**
     * The JVM initializes Holder on the first get() call, so the shared instance is created lazily
     * and exactly once without locking.
     */
    static class Holder {
        private static AdxManager instance = new AdxManager();

        private Holder() {}
    }

    public static AdxManager get() {
        return Holder.instance;
    }

    /**
     * 获取请求广告的用户id
     */
    @Override
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * 设置当前用户ID
     * @param uid 用户id
     */
    @Override
    public void setCurrentUserId(String uid) {
        currentUserId = uid;
    }

    @Override
    public final AdConfig getConfig() {
        // Parsing happens only while no config is cached; once set, the same AdConfig is returned
        // until clearConfig.
        if (onlineConfig == null) {
            L.e("获取配置: 当前没有配置对象");
            L.e("获取配置: 解析广告线上配置开始 ");

            // A null or empty string leaves onlineConfig null, so callers get null back.
            String adConfig = AdTool.getAdTool().getAdConfig();
            if (adConfig != null && !TextUtils.isEmpty(adConfig)) {
                L.e("获取配置: 线上配置不为null,开始解析");
                AdSetting setting = ConfigHelper.getInstance().analysisAd(adConfig);
                // A server code other than 1 is only logged, and null is returned, so the next
                // call retries the parse.
                if (setting.getCode() == 1) {//解析广告配置成功,开始各个广告平的公用投放总参数
                    // One map per source, keyed by slot id as getAdUnitId reads them; the debug
                    // and remnant flags below are copied from AdTool at this moment, so later
                    // changes there take effect only after clearConfig.
                    HashMap<Integer, AdSetting.Data.As.Sl.So> gdtSo = ConfigHelper.getInstance().analysisAdSource(setting, "gdt");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> adxSo = ConfigHelper.getInstance().analysisAdSource(setting, "adx");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> ttSo = ConfigHelper.getInstance().analysisAdSource(setting, "tt");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> sspSo = ConfigHelper.getInstance().analysisAdSource(setting, "ssp");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> smbSo = ConfigHelper.getInstance().analysisAdSource(setting, "smb");
                    //配置所需要的参数
                    onlineConfig = new AdConfig()
                            .setAdEnable(setting.getData().getAs().isGe())
                            .setAdSl(setting.getData().getAs().getSl())
                            .setGDTConfig(gdtSo)
                            .setTTConfig(ttSo)
                            .setSSPConfig(sspSo)
                            .setADXConfig(adxSo)
                            .setSMBConfig(smbSo)
                            .setIsDebug(AdTool.getAdTool().isDebug())
                            .setRemnant(AdTool.getAdTool().isRemnant())
                            .setAdSetting(setting)
                            .setRemnantSource(AdTool.getAdTool().getIsRemnantSource())
                            .setComplainUrl(setting.getData().getAs().getCpl());

                } else {
                    L.e("解析配置错误,服务器返回code不为1,当前code为:" + setting.getCode());
                }

            } else {
                L.e("获取配置: 线上配置为null");
            }

        }
        return onlineConfig;
    }

    /** Drops the parsed config, so that getConfig parses the one AdTool stored last. */
    void clearConfig() {
        onlineConfig = null;
    }

    /**
     * 获取userId之类的参数
     *
     * @param userInfo json字符串
     */
    @Override
    public final void setUserInfo(String userInfo) {
        JSONObject jsonObject = null;
        try {
            // Invalid JSON leaves jsonObject null, and the method returns below without reporting
            // anything.
            jsonObject = new JSONObject(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            L.e("用户信息不是json");
            return;
        }
        // optString gives an empty string when user_id is missing, which the emptiness check below
        // treats as absent.
        String userId = jsonObject.optString("user_id");

        if (!TextUtils.isEmpty(userId)) {
            L.e("当前json串里面有userId,存储当前值至adManager,当前值为:" + userId);
            // A non-empty id in the JSON replaces the cached one.
            this.currentUserId = userId;
        } else {
            L.e("当前Json串里没有userId");
            if (!TextUtils.isEmpty(currentUserId)) {
                L.e("currentUserId不为null,可以添加当前缓存的用户id,当前用户id值为:" + currentUserId);
                try {
                    // Adds the cached id so the report still names the user: {"age":1} with cached
                    // "u1" becomes {"age":1,"user_id":"u1"}.
                    jsonObject.putOpt("user_id", currentUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // userInfo is re-serialized on this branch even when nothing was added, and that
            // string is what gets reported.
            userInfo = jsonObject.toString();
        }

        if (BoxTracker.getGlobalParams() != null) {
            // The tracker's global params get the cached id, which is null when no id was ever
            // set.
            BoxTracker.getGlobalParams().put("user_id", currentUserId);
        }

        L.e("最终上报的json:" + userInfo);
        //上传用户参数
        AdTracker.onUserAccountEvent(userInfo);
    }

    /**
     * 请求广告时候使用
     *
     * @param adParams 请求广告的Params
     */
    @Override
    public String chooseAdSource(AdRequestParams adParams) {
        AdConfig config = getConfig();
        // chooseSo picks a source for the slot by weight; config.getSl() is dereferenced directly,
        // so callers run the config check first, as checkConfig and showAdxRewardAd do.
        AdSetting.Data.As.Sl.So so = ConfigHelper.getInstance().chooseSo(config.getSl(), adParams.getSlotId());
        String curSo;

        initRs();

        //当前按权重选中的源
        if (so != null && !TextUtils.isEmpty(so.getId())) {
            L.e("当前权重选择的值为" + so.getId());
            // "tt", "adx", "gdt" and "smb" map to themselves, while "ssp", "imb", any other id and
            // a missing pick all give "tt"; so a weighted pick of "ssp" returns "tt".
            if ("tt".equals(so.getId())) {
                curSo = "tt";
                L.e("当前选中的源是tt");
            } else if ("adx".equals(so.getId())) {
                L.e("当前选中的源是adx");
                curSo = "adx";
            } else if ("gdt".equals(so.getId())) {
                curSo = "gdt";
                L.e("当前选中的源是gdt");
            } else if ("ssp".equals(so.getId())) {
                L.e("当前选中的源是ssp");
                curSo = "tt";  // 先走TT
            } else if ("smb".equals(so.getId())) {
                L.e("当前选中的源是smb");
                curSo = "smb";
            } else if ("imb".equals(so.getId())) {
                L.e("当前选中的源是IMB");
                curSo = "tt";  // 先走TT
            } else {
                curSo = "tt";
            }
        } else {
            L.e("当前权重选择的So对象为null,头条数据兜底");
            curSo = "tt";
        }
        String result = curSo;
        L.e("结果的源:" + result);
        // Outside debug mode the weighted result is returned untouched.
        if (AdTool.getAdTool().isDebug()) {
            AdConstant.AdSource useSource;
            // A forced source replaces the weighted pick and can yield "ssp" or "imb", which the
            // weighted path never returns; the slot-based load methods above all force ADX.
            if (adParams.getIsUseSource() != null) {
                useSource = adParams.getIsUseSource();
                if (AdConstant.AdSource.TT.equals(useSource)) {
                    result = "tt";
                } else if (AdConstant.AdSource.GDT.equals(useSource)) {
                    result = "gdt";
                } else if (AdConstant.AdSource.SSP.equals(useSource)) {
                    result = "ssp";
                } else if (AdConstant.AdSource.ADX.equals(useSource)) {
                    result = "adx";
                } else if (AdConstant.AdSource.SMB.equals(useSource)) {
                    result = "smb";
                } else if (AdConstant.AdSource.IMB.equals(useSource)) {
                    result = "imb";
                }
                L.e("固定使用某个源,当前固定的源是" + useSource);
            }
            // Runs after the forced source, so excluding anything but TT turns the result into
            // "tt" whatever was picked: forcing ADX and excluding ADX ends as "tt", and excluding
            // TT changes nothing.
            if (adParams.getIsNoUseSource() != null) {
                useSource = adParams.getIsNoUseSource();
                if (AdConstant.AdSource.GDT.equals(useSource)) {
                    result = "tt";
                } else if (AdConstant.AdSource.SSP.equals(useSource)) {
                    result = "tt";
                } else if (AdConstant.AdSource.ADX.equals(useSource)) {
                    result = "tt";
                } else if (AdConstant.AdSource.SMB.equals(useSource)) {
                    result = "tt";
                } else if (AdConstant.AdSource.IMB.equals(useSource)) {
                    result = "tt";
                }
                L.e("筛选过后的源是:" + result);
            }
        }
        return result;
    }

    /**
     * 解析剩余的流量
     */
    private String initRs() {
        // With remnant traffic on, the remnant source maps to its name, and an unmatched one gives
        // "tt"; with it off the result is an empty string.
        boolean rs = AdTool.getAdTool().isRemnant();
        AdConstant.AdSource remnantSource = AdTool.getAdTool().getIsRemnantSource();
        String remnant;
        if (rs) {
            if (AdConstant.AdSource.TT.equals(remnantSource)) {
                remnant =  "tt";
            } else if (AdConstant.AdSource.GDT.equals(remnantSource)) {
                remnant =  "gdt";
            } else if (AdConstant.AdSource.SSP.equals(remnantSource)) {
                remnant =  "ssp";
            } else if (AdConstant.AdSource.ADX.equals(remnantSource)) {
                remnant =  "adx";
            } else if (AdConstant.AdSource.SMB.equals(remnantSource)) {
                remnant =  "smb";
            } else if (AdConstant.AdSource.IMB.equals(remnantSource)) {
                remnant =  "imb";
            } else {
                remnant =  "tt";
            }
        } else {
            remnant = "";
        }
        return remnant;
    }

    /**
     * 广告投诉入口
     */
    @Override
    public final void complaint() {
        // Each getConfig call returns the same cached object, so the URL checked here is the one
        // sent as "complainUrl" below.
        String url = getConfig() != null ? getConfig().getComplainUrl() : null;
        if (TextUtils.isEmpty(url)) {
            L.e("服务端下发配置里投诉链接为空");
            return;
        }

        // The context comes from AdTool and may not be an Activity; starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which is set below.
        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", "complaint");
        if (getConfig() != null) {
            intent.putExtra("complainUrl", getConfig().getComplainUrl());
            // The extra key is "usedId" as written, so the receiving activity must read that exact
            // key.
            intent.putExtra("usedId", getCurrentUserId());
        }
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }


    /**
     * Checks the config before a request: "1" no config, "2" ads turned off, "6" config not parsed,
     * else the source to request from (see chooseAdSource).
     */
    public String checkConfig(AdRequestParams adParams) {
        // Callers tell the two kinds of result apart by value: a single digit for a failed check,
        // otherwise a source name.
        int errCode = AdUtils.checkAdConfig(getConfig());
        if (errCode == 40001) {
            return "1";
        } else if (errCode == 40002) {
            return "2";
        } else if (errCode == 40006) {
            return "6";
        }
        return chooseAdSource(adParams);
    }

    /** The source's own ad unit id for the slot, null when the slot has none there. */
    public String getAdUnitId(int slotId, String source) {
        AdConfig config = getConfig();
        if (config == null) {
            return null;
        }
        HashMap<Integer, AdSetting.Data.As.Sl.So> map;
        // "tt", "imb" and any unknown source all read the TT map: getAdUnitId(7, "imb") returns
        // the TT unit id of slot 7.
        if ("gdt".equals(source)) {
            map = config.getGdtMap();
        } else if ("ssp".equals(source)) {
            map = config.getSspMap();
        } else if ("adx".equals(source)) {
            map = config.getAdxMap();
        } else if ("smb".equals(source)) {
            map = config.getSmbMap();
        } else {
            map = config.getTtMap();
        }
        // A slot missing from the chosen source's map gives null rather than a fallback to another
        // source.
        AdSetting.Data.As.Sl.So so = map.get(slotId);
        return so != null ? so.getSi() : null;
    }

    @Override
    public int getSlotPosition(long slotId) {
        // Without a parsed config the position is 0.
        if (getConfig()!=null){
            return getConfig().getSlotPosition(slotId);
        }
        return 0;
    }

    @Override
    public long getSlotTimeout(long slotId) {
        // Any nonzero splash timeout overrides the config for every slot: after a splash load with
        // 3000, getSlotTimeout of any slot returns 3000. A splash timeout of 0 falls through to
        // the config, and the result is 1000 when no config exists.
        if (splashAdRequestTimeout != 0)
            return splashAdRequestTimeout;
        if (getConfig()!=null){
            return getConfig().getSlotTimeout(slotId);
        }
        return 1000;
    }
}
