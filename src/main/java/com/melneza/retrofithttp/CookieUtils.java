package com.melneza.retrofithttp;

import com.melneza.baseutils.GlobalConfig;

/**
 * The common cookie sent with every request: the device's identity from {@link GlobalConfig}.
 * Made again after the permissions are granted, when more of it can be read.
 */
public class CookieUtils {

    private static volatile String cookie = "";

    public static void init() {
        GlobalConfig config = GlobalConfig.getInstance();
        cookie = "device_id=" + config.getDeviceId()
                + "; imei=" + config.getImei()
                + "; channel=" + config.getChannel()
                + "; client_version=" + config.getClientVersion();
    }

    public static String getCookie() {
        return cookie;
    }
}
