package com.lannevel.union.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the union ad layer: initialize(...) once with the app keys of the ad networks (by source:
 * "tt", "gdt", "smb", "ks"...), then getAdTool().getAdManager() loads the ads.
 */
public class AdUnionTool {
    private static AdUnionTool adTool;

    private boolean debug;
    private final Map<String, String> appKeys = new HashMap<>();
    private String channel;
    private Context context;
    private final UnionAdManager adManager = new UnionAdManager();

    /** Keeps the tool and starts the adx SDK and the networks that have a key. */
    public static void initialize(AdUnionTool tool) {
        adTool = tool;
        if (tool.context == null) {
            return;
        }
        AdTool.getAdTool().init(tool.context, tool.debug);
        if (!TextUtils.isEmpty(tool.getAppId("tt"))) {
            TTHelper.initSdk(tool.context, tool.getAppId("tt"));
        }
        if (!TextUtils.isEmpty(tool.getAppId("ks"))) {
            KSHelper.initSdk(tool.context, tool.getAppId("ks"), tool.debug);
        }
        SigmobHelper.initSdk(tool.context, tool.getAppId("smb"), tool.debug);
    }

    /** The initialized tool, or an empty one (no keys, no context) before initialize. */
    public static AdUnionTool getAdTool() {
        if (adTool == null) {
            adTool = new Builder().build();
        }
        return adTool;
    }

    public String getAppId(String source) {
        return appKeys.get(source);
    }

    public UnionAdManager getAdManager() {
        return adManager;
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private final AdUnionTool tool = new AdUnionTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setAppKey(String source, String key) {
            tool.appKeys.put(source, key);
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            tool.context = context != null ? context.getApplicationContext() : null;
            return this;
        }

        public AdUnionTool build() {
            return tool;
        }
    }
}
