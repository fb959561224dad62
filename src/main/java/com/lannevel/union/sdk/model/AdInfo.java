/*
 * Holds the tracking fields of one loaded ad and turns them into the string parameters the tracker
 * sends. parse fills in the source from the ad object's type, and for some SDK types also the app
 * flag, title and package. The helpers then copy slot and waterfall fields in through setters, and
 * toParams reads them all back.
 */
package com.lannevel.union.sdk.model;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.HashMap;
import java.util.Map;

/**
 * What the union tracker reports about one loaded ad: where it was asked for (slot, unit, source,
 * waterfall position) and what it is (app ad, package, title).
 */
public class AdInfo {
    private final int slotId;
    private final String unitId;
    private String source;
    private String origin;
    private String appInfo;
    private String webInfo;
    private int cpm;
    private long valid_time;
    private String wf_switch;
    private String wf_sort;
    private String is_fs;
    /**
     * Load latency in ms. The helpers set it only around the fill event and reset it to 0, which
     * toParams omits.
     */
    private long rep_time;
    private int template;
    private int expressViewWidth;
    private int expressViewHeight;
    private boolean app;
    private String packageName;
    private String title;
    private double duration;

    public AdInfo(int slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /** Reads the source and what the SDK's ad object tells of itself. */
    public static AdInfo parse(int slotId, String unitId, Object ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        // Checks run in order and the first matching type wins. A null ad or an unknown type
        // leaves source null, which toParams then omits.
        if (ad instanceof KsRewardVideoAd || ad instanceof KsFullScreenVideoAd) {
            info.source = "ks";
        } else if (ad instanceof RewardVideoAd) {
            info.source = "ssp";
        } else if (ad instanceof NativeResponse) {
            info.source = "ssp";
            // Only NativeResponse supplies a title and package name; for every other type both
            // stay null.
            info.app = ((NativeResponse) ad).isDownloadApp();
            info.title = ((NativeResponse) ad).getTitle();
            info.packageName = ((NativeResponse) ad).getAppPackage();
        } else if (ad instanceof TTRewardVideoAd) {
            info.source = "tt";
            // For TT ads, app is true when the interaction type equals the download type.
            info.app = ((TTRewardVideoAd) ad).getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        } else if (ad instanceof TTNativeExpressAd) {
            info.source = "tt";
            info.app = ((TTNativeExpressAd) ad).getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        } else if (ad instanceof RewardVideoAD || ad instanceof NativeExpressADView) {
            info.source = "gdt";
        }
        return info;
    }

    public boolean isApp() {
        return app;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getDuration() {
        return duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public void setRep_time(long rep_time) {
        this.rep_time = rep_time;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setExpressViewWidth(int expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public void setExpressViewHeight(int expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    /** The fields as tracker parameters; unset ones are left out. */
    public Map<String, String> toParams() {
        Map<String, String> p = new HashMap<>();
        // slot_id and is_app are always present. String fields are left out when null, and numeric
        // fields when 0.
        p.put("slot_id", String.valueOf(slotId));
        put(p, "unit_id", unitId);
        put(p, "source", source);
        put(p, "origin", origin);
        put(p, "app_info", appInfo);
        put(p, "web_info", webInfo);
        put(p, "wf_switch", wf_switch);
        put(p, "wf_sort", wf_sort);
        put(p, "is_fs", is_fs);
        put(p, "package_name", packageName);
        put(p, "title", title);
        if (cpm != 0) p.put("cpm", String.valueOf(cpm));
        if (valid_time != 0) p.put("valid_time", String.valueOf(valid_time));
        if (rep_time != 0) p.put("rep_time", String.valueOf(rep_time));
        if (template != 0) p.put("template", String.valueOf(template));
        // The width alone decides: width 640 and height 360 give 640x360, while width 0 leaves
        // express_size out whatever the height.
        if (expressViewWidth != 0) p.put("express_size", expressViewWidth + "x" + expressViewHeight);
        p.put("is_app", String.valueOf(app));
        return p;
    }

    private static void put(Map<String, String> p, String key, String value) {
        if (value != null) {
            p.put(key, value);
        }
    }
}
