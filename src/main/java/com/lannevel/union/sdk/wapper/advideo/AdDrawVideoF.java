/*
 * Maps ad-source keys to shared draw-video helpers, filled once in the static initializer, and
 * hands them out by key. A helper is registered only when Class.forName finds the class named next
 * to it. If the lookup throws ClassNotFoundException, the exception is swallowed and that key
 * stays absent.
 */
package com.lannevel.union.sdk.wapper.advideo;

import android.text.TextUtils;

import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.source.gdt.GDTDrawHelper;
import com.lannevel.union.sdk.source.ssp.SSPDrawHelper;
import com.lannevel.union.sdk.source.tt.TTDrawHelper;

import java.util.HashMap;

/**
 * 小视频广告渲染工厂
 */
public class AdDrawVideoF {

    /**
     * Holds at most the keys tt, gdt and ssp, one instance each, so every caller asking for a key
     * gets the same shared helper.
     */
    private static final HashMap<String, DrawCommonHelper> mDrawVideoMap = new HashMap<>();

    static {
        try {
            if (mDrawVideoMap.containsKey("tt")) {
            } else {
                Class.forName("com.lannevel.adx.sdk.source.tt.TTDrawHelper");

                mDrawVideoMap.put("tt", new TTDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }
        try {
            if (mDrawVideoMap.containsKey("gdt")) {
            } else {
                Class.forName("com.lannevel.adx.sdk.source.gdt.GDTDrawHelper");
                mDrawVideoMap.put("gdt", new GDTDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }
        try {
            if (mDrawVideoMap.containsKey("ssp")) {
            } else {
                Class.forName("com.lannevel.adx.sdk.source.ssp.SSPDrawHelper");
                mDrawVideoMap.put("ssp", new SSPDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }
    }


    /**
     * Returns null for a null or empty key and for any key never registered, such as "adx";
     * callers treat null as an unsupported source.
     */
    public static DrawCommonHelper createDrawAdReq(String adSource) {
        if (TextUtils.isEmpty(adSource)) return null;
        return mDrawVideoMap.get(adSource);
    }
}
