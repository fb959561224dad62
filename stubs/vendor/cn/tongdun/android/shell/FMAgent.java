/*
 * Stand-in for the Tongdun fraud-metrix SDK (not served by any registry): a device fingerprint
 * ("black box") made from the device's build fields and Android id, handed to the callback.
 */
package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cn.tongdun.android.shell.inter.FMCallback;

public class FMAgent {
    public static final String ENV_PRODUCTION = "production";

    public static void initWithCallback(Context context, String env, FMCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = env + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|" + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8));
            callback.onEvent(Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            callback.onEvent("");
        }
    }
}
