/*
 * Turns the online ad config text into an AdSetting with one shared Gson. It then answers two
 * questions: which slot ids list a given source, and which source one slot should use. The source
 * is drawn at random with the odds of its weight. The single instance holds the Gson and the
 * Random.
 */
package com.lannevel.adx.sdk.base.helper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import json.JsonKey;

/** Parses the online ad config and picks a slot's source by weight. */
public class ConfigHelper {
    private static final ConfigHelper instance = new ConfigHelper();
    private final Random random = new Random();
    /**
     * A field annotated with JsonKey is read from the key that the annotation names; any other
     * field is read from its own name.
     */
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JsonKey key = f.getAnnotation(JsonKey.class);
            return key != null ? key.name() : f.getName();
        }
    }).create();

    public static ConfigHelper getInstance() {
        return instance;
    }

    /** The parsed config; one with code 0 when the text is not a config. */
    public AdSetting analysisAd(String json) {
        try {
            // Gson returns null for null or empty text and throws a RuntimeException for malformed
            // text; both cases fall through to a new AdSetting, so the result is never null.
            AdSetting setting = gson.fromJson(json, AdSetting.class);
            if (setting != null) {
                return setting;
            }
        } catch (RuntimeException e) {
            L.e("解析广告配置出错:" + e);
        }
        return new AdSetting();
    }

    /** Slot id to that slot's entry for one source ("tt", "gdt", "adx"...). */
    public HashMap<Integer, AdSetting.Data.As.Sl.So> analysisAdSource(AdSetting setting, String source) {
        HashMap<Integer, AdSetting.Data.As.Sl.So> map = new HashMap<>();
        if (setting.getData() == null || setting.getData().getAs() == null || setting.getData().getAs().getSl() == null) {
            return map;
        }
        for (AdSetting.Data.As.Sl sl : setting.getData().getAs().getSl()) {
            if (sl.getSo() == null) {
                continue;
            }
            for (AdSetting.Data.As.Sl.So so : sl.getSo()) {
                // Because source is the receiver, a so with a null id is skipped, but a null
                // source would throw. If several entries match a slot id, the last one wins.
                if (source.equals(so.getId())) {
                    map.put(sl.getSid(), so);
                }
            }
        }
        return map;
    }

    /** One of the slot's sources, picked with the odds of their weights; null when none. */
    public AdSetting.Data.As.Sl.So chooseSo(List<AdSetting.Data.As.Sl> sls, int slotId) {
        if (sls == null) {
            return null;
        }
        for (AdSetting.Data.As.Sl sl : sls) {
            // Only the first entry with this slot id that has sources is used.
            if (sl.getSid() != slotId || sl.getSo() == null || sl.getSo().isEmpty()) {
                continue;
            }
            double total = 0;
            for (AdSetting.Data.As.Sl.So so : sl.getSo()) {
                // Negative weights count as 0. For weights 3, 1, 0 the total is 4: a pick of 3.5
                // leaves 0.5 after the first and goes below 0 at the second.
                total += Math.max(0, so.getWe());
            }
            double pick = random.nextDouble() * total;
            for (AdSetting.Data.As.Sl.So so : sl.getSo()) {
                pick -= Math.max(0, so.getWe());
                if (pick < 0) {
                    return so;
                }
            }
            // This is reached when no weight is above 0: pick stays 0 and never drops below it, so
            // the first source is returned.
            return sl.getSo().get(0);
        }
        return null;
    }
}
