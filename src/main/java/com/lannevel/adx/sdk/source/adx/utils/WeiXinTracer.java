package com.lannevel.adx.sdk.source.adx.utils;

import com.lannevel.adx.sdk.AdTool;

/** Whether a deep link's target app (WeChat, QQ) is there to take it. */
public class WeiXinTracer {

    public static boolean checkWeiXinLogin() {
        return PackageUtils.checkAppInstalled(AdTool.getAdTool().getContext(), "com.tencent.mm");
    }

    public static boolean checkQQLogin() {
        return PackageUtils.checkAppInstalled(AdTool.getAdTool().getContext(), "com.tencent.mobileqq");
    }
}
