/*
 * Initialises the ByteDance ad SDK at most once per process and returns its ad manager. init
 * passes to doInit, which builds a TTAdConfig from the given app id plus the app name and debug
 * flag read from AdTool, calls TTAdSdk.init, then sets a static flag so later init calls do
 * nothing.
 */
package com.lannevel.union.sdk.source.smb;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;

public class SMBAdManagerHolder {

    /**
     * Set only after TTAdSdk.init returns and never reset, so every later init in the process is
     * skipped.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context,appId);
    }

    private static void doInit(Context context, String appId) {
        if (!sInit) {

            TTAdSdk.init(context, buildConfig(context,appId));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(GlobalConfig.getAppName(AdTool.getAdTool().getContext()))
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(AdTool.getAdTool().isDebug())
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }
}
