/*
 * Maps ad source keys ("tt", "gdt", "ssp", "adx", "smb") to native helper instances, which are
 * built once when the class loads. Each key is registered only if Class.forName finds its helper
 * class. A ClassNotFoundException skips just that source, so the other sources still register.
 * createNativeAdReq then looks up the key and returns the stored instance, so every caller shares
 * one helper per source.
 */
package com.lannevel.union.sdk.wapper.adnative;

import android.text.TextUtils;

import com.lannevel.union.sdk.base.helper.NativeCommonHelper;
import com.lannevel.union.sdk.source.adx.ADXNativeHelper;
import com.lannevel.union.sdk.source.gdt.GDTNativeHelper;
import com.lannevel.union.sdk.source.smb.SMBNativeHelper;
import com.lannevel.union.sdk.source.ssp.SSPNativeHelper;
import com.lannevel.union.sdk.source.tt.TTNativeHelper;

import java.util.HashMap;

/**
 * 原生片能力工厂
 */

public class AdNativeF {
    /**
     * Filled only by the static block below and read only by createNativeAdReq.
     */
    private static final HashMap<String, NativeCommonHelper> mRewardMap = new HashMap<>();

    static {
        try {
            if (!mRewardMap.containsKey("tt")) {
                // Probes for the helper class before constructing it; if the class is absent, the
                // exception is thrown before put, so the key is simply left out of the map.
                Class.forName("com.lannevel.union.sdk.source.tt.TTNativeHelper");
                mRewardMap.put("tt", new TTNativeHelper());
            }
        } catch (
                ClassNotFoundException e) {
        }
        try {
            if (!mRewardMap.containsKey("gdt")) {
                Class.forName("com.lannevel.union.sdk.source.gdt.GDTNativeHelper");
                mRewardMap.put("gdt", new GDTNativeHelper());
            }
        } catch (
                ClassNotFoundException e) {
        }
        try {
            if (!mRewardMap.containsKey("ssp")) {
                Class.forName("com.lannevel.union.sdk.source.ssp.SSPNativeHelper");
                mRewardMap.put("ssp", new SSPNativeHelper());
            }
        } catch (
                ClassNotFoundException e) {
        }
        try {
            if (!mRewardMap.containsKey("adx")) {
                Class.forName("com.lannevel.union.sdk.source.adx.ADXNativeHelper");
                mRewardMap.put("adx", new ADXNativeHelper());
            }
        } catch (
                ClassNotFoundException e) {
        }
        try {
            if (!mRewardMap.containsKey("smb")) {
                Class.forName("com.lannevel.union.sdk.source.smb.SMBNativeHelper");
                mRewardMap.put("smb", new SMBNativeHelper());
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Returns null for a null or empty source, and also for any key that was not registered, so
     * callers must null-check the result.
     */
    public static NativeCommonHelper createNativeAdReq(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        return mRewardMap.get(source);
    }
}
