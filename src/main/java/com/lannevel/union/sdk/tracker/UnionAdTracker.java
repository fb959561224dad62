/*
 * Builds each report as a flat JSON object and posts it through NetUtils. Public methods build a
 * string map of parameters, and send adds the common fields before posting. Ad lifecycle events
 * reuse AdInfo.toParams, while errors and slot events use slotParams and errorParams. The
 * package-level helpers are shared with PreUnionAdTracker, so preload errors carry the same
 * fields.
 */
package com.lannevel.union.sdk.tracker;

import android.content.Context;

import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.utils.NetUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.AdInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the union layer's ad events (request, fill, show, click, reward, errors...) to the ad
 * server as "uad_*" events, beside the adx SDK's own ad events.
 */
public class UnionAdTracker {
    private static final String EVENT_URL = "http://adx-api.example/sdk/event";

    /**
     * A JSONException stops filling the object, but the post still goes out with what was put so
     * far. The device id is left out when the tool has no context, and putOpt skips a null
     * channel.
     */
    static void send(String event, Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", "uad_" + event);
            Context context = AdUnionTool.getAdTool().getContext();
            if (context != null) {
                json.put("device_id", GlobalConfig.getDeviceId(context));
            }
            json.putOpt("channel", AdUnionTool.getAdTool().getChannel());
            // Params are copied last, so a param named event, device_id or channel replaces the
            // common value.
            for (Map.Entry<String, String> e : params.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException ignored) {
        }
        NetUtils.post(EVENT_URL, json.toString(), null);
    }

    static Map<String, String> slotParams(int slotId, String source) {
        Map<String, String> p = new HashMap<>();
        p.put("slot_id", String.valueOf(slotId));
        if (source != null) {
            p.put("source", source);
        }
        return p;
    }

    static Map<String, String> slotParams(UnionAdSlot slot, String source) {
        // A null slot is reported as slot id 0 with no unit id.
        Map<String, String> p = slotParams(slot != null ? slot.getSlotId() : 0, source);
        if (slot != null && slot.getUnitId() != null) {
            p.put("unit_id", slot.getUnitId());
        }
        return p;
    }

    /**
     * Changes and returns the given map so calls can chain. A null message becomes an empty
     * string.
     */
    static Map<String, String> errorParams(Map<String, String> p, int code, String msg) {
        p.put("error_code", String.valueOf(code));
        p.put("error_msg", msg != null ? msg : "");
        return p;
    }

    private static void event(String event, AdInfo info) {
        // A null AdInfo still sends the event, with only the common fields.
        send(event, info != null ? info.toParams() : new HashMap<String, String>());
    }

    public static void error(int slotId, String source, int code, String msg) {
        send("error", errorParams(slotParams(slotId, source), code, msg));
    }

    public static void error(UnionAdSlot slot, String source, int code, String msg) {
        send("error", errorParams(slotParams(slot, source), code, msg));
    }

    public static void realSlot(UnionAdSlot slot, String source) {
        send("real_slot", slotParams(slot, source));
    }

    public static void init(String source, int success, String msg) {
        Map<String, String> p = new HashMap<>();
        p.put("source", source);
        p.put("success", String.valueOf(success));
        p.put("msg", msg != null ? msg : "");
        send("init", p);
    }

    public static void backupCount(UnionAdSlot slot, String type, int count) {
        // The type argument is stored under the source key.
        Map<String, String> p = slotParams(slot, type);
        p.put("backup_count", String.valueOf(count));
        send("backup", p);
    }

    public static void fill(AdInfo info) {
        event("fill", info);
    }

    public static void show(AdInfo info) {
        event("show", info);
    }

    public static void impress(AdInfo info) {
        event("impress", info);
    }

    public static void click(AdInfo info) {
        event("click", info);
    }

    public static void close(AdInfo info) {
        event("close", info);
    }

    public static void complete(AdInfo info) {
        event("complete", info);
    }

    public static void reward(AdInfo info) {
        event("reward", info);
    }

    public static void downloadStart(AdInfo info) {
        event("download_start", info);
    }

    public static void installed(AdInfo info) {
        event("installed", info);
    }

    public static void exposure(AdInfo info, long millis) {
        Map<String, String> p = info != null ? info.toParams() : new HashMap<String, String>();
        // The elapsed time goes next to the ad's own params under exposure_ms.
        p.put("exposure_ms", String.valueOf(millis));
        send("exposure", p);
    }
}
