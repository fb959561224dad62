/*
 * Holds ad configuration: the slot list, integer-keyed slot option maps for each ad source, and
 * the debug, enable and remnant flags. Each setter returns the same instance, so a caller can
 * chain calls while filling it. The per-source setters filter incoming entries and merge them into
 * this object's own maps, while setAdSl replaces the slot list outright. Slot lookups scan that
 * list by sid and return 0 when no slot matches. A separate static map is shared by every instance
 * and exposed through a static getter.
 */
package com.lannevel.adx.sdk.base.configs;

import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdConfig {
    /**
     * Static, so every AdConfig and every caller of getAdxInstall sees the same map. Because it is
     * weak-keyed, an entry can disappear once its String key is no longer strongly referenced
     * anywhere else.
     */
    private static Map<String, AdCommonItem> adxInstall = new WeakHashMap<>();

    private AdSetting adSetting;
    private boolean isDebug;
    private boolean isRemnant;
    private AdConstant.AdSource remnantSource;

    private List<AdSetting.Data.As.Sl> mSl = new ArrayList<>();
    /**
     * Each per-source map holds only positive keys with non-null values, because it is filled
     * solely through its matching set...Config method, which merges and never clears.
     */
    private HashMap<Integer, AdSetting.Data.As.Sl.So> gdtMap = new HashMap<>();
    private HashMap<Integer, AdSetting.Data.As.Sl.So> ttMap = new HashMap<>();
    private HashMap<Integer, AdSetting.Data.As.Sl.So> sspMap = new HashMap<>();
    private HashMap<Integer, AdSetting.Data.As.Sl.So> adxMap = new HashMap<>();
    private HashMap<Integer, AdSetting.Data.As.Sl.So> smbMap = new HashMap<>();

    public static Map<String, AdCommonItem> getAdxInstall(){return adxInstall;}
    public AdSetting getAdSetting() {
        return adSetting;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isRemnant() {
        return isRemnant;
    }

    public AdConstant.AdSource getRemnantSource() {
        return remnantSource;
    }

    /**
     * Returns the internal list itself rather than a copy, so a caller's edits change what findSl
     * later sees.
     */
    public List<AdSetting.Data.As.Sl> getSl() {
        return mSl;
    }

    public HashMap<Integer, AdSetting.Data.As.Sl.So> getGdtMap() {
        return gdtMap;
    }

    public HashMap<Integer, AdSetting.Data.As.Sl.So> getSmbMap() {
        return smbMap;
    }

    public HashMap<Integer, AdSetting.Data.As.Sl.So> getTtMap() {
        return ttMap;
    }

    public HashMap<Integer, AdSetting.Data.As.Sl.So> getSspMap() {
        return sspMap;
    }

    public HashMap<Integer, AdSetting.Data.As.Sl.So> getAdxMap() {
        return adxMap;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    /**
     * Stays false until setAdEnable runs, so a new config reports ads as disabled.
     */
    private boolean adEnable;

    public AdConfig setRemnant(boolean remnant) {
        isRemnant = remnant;
        return this;
    }

    public AdConfig setRemnantSource(AdConstant.AdSource remnantSource) {
        this.remnantSource = remnantSource;
        return this;
    }

    /**
     * Copies each entry whose key is positive and whose value is non-null. For example, {3: a, 0:
     * b, 7: null} adds only 3→a. Existing entries remain, and a repeated key is overwritten. A
     * null or empty argument only logs and leaves the map as it was.
     */
    public AdConfig setGDTConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> gdtMap) {
        if (gdtMap != null && gdtMap.size() > 0) {
            L.e("获取配置: 缓存 [广点通] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : gdtMap.entrySet()) {
                AdSetting.Data.As.Sl.So value = entry.getValue();
                Integer key = entry.getKey();
                if (key > 0 && value != null) {
                    this.gdtMap.put(key, value);
                }
            }
        } else {
            L.e("填充 [广点通] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }

    /**
     * Applies the same filter and merge rules as setGDTConfig, but to ttMap.
     */
    public AdConfig setTTConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> ttMap) {
        if (ttMap != null && ttMap.size() > 0) {
            L.e("获取配置: 缓存 [头条] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : ttMap.entrySet()) {
                AdSetting.Data.As.Sl.So value = entry.getValue();
                Integer key = entry.getKey();
                if (key > 0 && value != null) {
                    this.ttMap.put(key, value);
                }
            }
        } else {
            L.e("填充 [头条] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }

    /**
     * Applies the same filter and merge rules as setGDTConfig, but to sspMap.
     */
    public AdConfig setSSPConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> sspMap) {
        if (sspMap != null && sspMap.size() > 0) {
            L.e("获取配置: 缓存 [百度] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : sspMap.entrySet()) {
                AdSetting.Data.As.Sl.So value = entry.getValue();
                Integer key = entry.getKey();
                if (key > 0 && value != null) {
                    this.sspMap.put(key, value);
                }
            }
        } else {
            L.e("填充 [百度] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }

    /**
     * Applies the same filter and merge rules as setGDTConfig, but to adxMap.
     */
    public AdConfig setADXConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> adxMap) {
        if (adxMap != null && adxMap.size() > 0) {
            L.e("获取配置: 缓存 [自售] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : adxMap.entrySet()) {
                AdSetting.Data.As.Sl.So value = entry.getValue();
                Integer key = entry.getKey();
                if (key > 0 && value != null) {
                    this.adxMap.put(key, value);
                }
            }
        } else {
            L.e("填充 [自售] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }
    /**
     * Applies the same filter and merge rules as setGDTConfig, but to smbMap.
     */
    public AdConfig setSMBConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> smbMap) {
        if (smbMap != null && smbMap.size() > 0) {
            L.e("获取配置: 缓存 [SMB] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : smbMap.entrySet()) {
                AdSetting.Data.As.Sl.So value = entry.getValue();
                Integer key = entry.getKey();
                if (key > 0 && value != null) {
                    this.smbMap.put(key, value);
                }
            }
        } else {
            L.e("填充 [SMB] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }

    public AdConfig setAdEnable(boolean adEnable) {
        L.e("获取配置: 缓存暂时封禁字段");
        this.adEnable = adEnable;
        return this;
    }

    public AdConfig setIsDebug(boolean debug) {
        L.e("获取配置: 缓存暂时封禁字段");
        isDebug = debug;
        return this;
    }

    public AdConfig setAdSl(List<AdSetting.Data.As.Sl> sl) {
        L.e("获取配置: 缓存广告位配置集合");
        // Clearing first makes this a replacement, so slots from an earlier call no longer show up
        // in findSl lookups.
        mSl.clear();
        this.mSl.addAll(sl);
        return this;
    }

    public AdConfig setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
        return this;
    }

    /**
     * Scans linearly and returns the first slot whose sid equals slotId, or null if none does.
     * When sids repeat, later slots with that sid are never reached.
     */
    private AdSetting.Data.As.Sl findSl(long slotId) {
        for (AdSetting.Data.As.Sl sl : mSl) {
            if (sl.getSid() == slotId) {
                return sl;
            }
        }
        return null;
    }

    /** How long (ms) a splash request of the slot may wait: its "to". */
    public long getSlotWaitTime(int slotId) {
        // The int argument widens to long for findSl, so this returns exactly what getSlotTimeout
        // returns for the same id.
        AdSetting.Data.As.Sl sl = findSl(slotId);
        return sl != null ? sl.getTo() : 0;
    }

    /** The slot's position ("po"), 0 when the slot is not configured. */
    public int getSlotPosition(long slotId) {
        AdSetting.Data.As.Sl sl = findSl(slotId);
        return sl != null ? sl.getPo() : 0;
    }

    /** The slot's request timeout (ms, "to"), 0 when the slot is not configured. */
    public long getSlotTimeout(long slotId) {
        AdSetting.Data.As.Sl sl = findSl(slotId);
        return sl != null ? sl.getTo() : 0;
    }

    /**
     * Remains null until setComplainUrl is called.
     */
    private String complainUrl;

    public String getComplainUrl() {
        return complainUrl;
    }

    public AdConfig setComplainUrl(String complainUrl) {
        this.complainUrl = complainUrl;
        return this;
    }
}
