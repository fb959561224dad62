/*
 * Lazily creates one process-wide instance that reads identity values through AppContext, so init
 * or AppContext.init must run before any getter that uses the context. The device id is read from
 * preferences on first use, created if absent, then cached in the field. The channel getters all
 * return one constant, and the version getters read the package's versionName.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * The app's identity for the server: a stable device id (made once and kept in prefs), channel and
 * versions. uid, token and user id are that same device id.
 */
public class GlobalConfig {

    private static final String FILE = "file_global_config";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String CHANNEL = "official";

    private static GlobalConfig instance;

    private String deviceId;

    public static synchronized GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    public static GlobalConfig instance() {
        return getInstance();
    }

    public void init(Context context) {
        AppContext.init(context);
    }

    /**
     * Synchronized so that two first callers cannot each create and store a different id.
     */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
            deviceId = sp.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                // A random UUID without dashes gives 32 hex characters. apply writes it in the
                // background, while the cached field serves later calls.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getUserId() {
        return getDeviceId();
    }

    public String getUid() {
        return getDeviceId();
    }

    public String getToken() {
        return getDeviceId();
    }

    public String getImei() {
        // ANDROID_ID is read from secure settings, and a null result becomes an empty string.
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getChannel() {
        return CHANNEL;
    }

    public String getChannelName() {
        return CHANNEL;
    }

    /** The update channel sent to the update check. */
    public String getUpdateConfig() {
        return CHANNEL;
    }

    public String getVersionName() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the result is an empty string, not an
            // exception.
            return "";
        }
    }

    public String getClientVersion() {
        return getVersionName();
    }
}
