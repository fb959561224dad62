/*
 * Starts splash loading only when mNeedRequestPermissions is false: showSplashAd then fetches the
 * ADX manager's current config and passes it through loadSplashAd to splashModelLoad. The listener
 * argument and the activity and container references are not read here.
 */
package com.lannevel.union.sdk.wapper.adsplash;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.listener.OnAdListener;

import java.lang.ref.WeakReference;

/**
 * 开屏广告汇总包装器
 */
public class SplashWrapper {


    private WeakReference<Activity> mActivityRef;

    /**
     * Defaults to true, so showSplashAd does nothing until a subclass sets it false.
     */
    protected boolean mNeedRequestPermissions = true;

    private WeakReference<ViewGroup> mAdContainerRef;




    public void showSplashAd(OnAdListener adListener) {
        // 需要SDK请求权限时不继续加载
        if (!mNeedRequestPermissions) {
            checkPermissionsNext();
        }

    }

    private void checkPermissionsNext() {
        AdConfig config = AdTool.getAdTool().getAdxManager().getConfig();
        loadSplashAd(config);
    }

    private void loadSplashAd(AdConfig config) {
        splashModelLoad(config);
    }

    private void splashModelLoad(AdConfig config) {

    }


}
