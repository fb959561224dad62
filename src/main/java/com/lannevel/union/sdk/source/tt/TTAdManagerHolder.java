/*
 * Keeps a single static initialization of the TT ad SDK. init builds a config from the given app
 * id and calls TTAdSdk.init only the first time. get returns the SDK's ad manager but throws until
 * init has run.
 */
package com.lannevel.union.sdk.source.tt;

import config.SigMobSdkConfig;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {

    /**
     * Set to true after the first TTAdSdk.init and never reset, so later init calls are ignored,
     * even with another app id.
     */
    private static boolean sInit;


    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }


    public static void init(final Context context, String ttAppId) {
        doInit(context, ttAppId);
    }


    private static void doInit(Context context, String ttAppId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context,ttAppId));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context, String ttAppId) {


        // The app name is read through SigMobSdkConfig's context, and debug mode follows AdTool's
        // debug flag.
        return new TTAdConfig.Builder()
                .appId(ttAppId)
                .appName(GlobalConfig.getAppName(SigMobSdkConfig.getInstance().getContext()))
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
