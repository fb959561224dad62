package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.base.utils.NetUtils;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

/**
 * The ADX SDK's entry: the app context, the debug flag, the online ad config and the ad manager.
 * {@link #init(Context, boolean)} starts it (the union SDK calls it when it is initialised).
 */
public class AdTool {
    private static final String CONFIG_URL = "http://adx-api.example/sdk/config";
    private static final String KEY_CONFIG = "ad_config";
    private static final AdTool adTool = new AdTool();

    private Context context;
    private boolean debug;

    public static AdTool getAdTool() {
        return adTool;
    }

    /**
     * Keeps the app context and fetches the online ad config, which is stored for getAdConfig and
     * replaces the one parsed before.
     */
    public void init(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        this.debug = debug;
        getAdxManager().clearConfig();
        String url = CONFIG_URL + "?pkg=" + GlobalConfig.getPackName(this.context)
                + "&device_id=" + GlobalConfig.getDeviceId(this.context);
        NetUtils.get(url, new NetUtils.Callback() {
            @Override
            public void onResult(String body) {
                if (body != null) {
                    L.e("获取配置: 线上配置已更新");
                    SharedPreferencesHelper.getInstance(AdTool.this.context).putString(KEY_CONFIG, body);
                    getAdxManager().clearConfig();
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return AdxManager.get();
    }

    public boolean isDebug() {
        return debug;
    }

    /** Remnant traffic (a fixed fallback source) is not set up by this app. */
    public boolean isRemnant() {
        return false;
    }

    public AdConstant.AdSource getIsRemnantSource() {
        return null;
    }

    /** The online ad config as fetched (JSON), null before the first fetch. */
    public String getAdConfig() {
        return context == null ? null : SharedPreferencesHelper.getInstance(context).getString(KEY_CONFIG, null);
    }
}
