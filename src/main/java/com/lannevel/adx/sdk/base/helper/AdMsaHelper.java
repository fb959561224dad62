package com.lannevel.adx.sdk.base.helper;

import android.content.Context;

/**
 * Reads the device's OAID through the MSA SDK. That SDK is not part of this build, so no id is
 * ever delivered.
 */
public class AdMsaHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater updater;

    public AdMsaHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
    }
}
