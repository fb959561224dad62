/*
 * Turns ad events into JSON reports posted to the event endpoint, and calls an ad's tracker links.
 * fields builds each body from the global params, the event name, the device id and, when given,
 * the request's slot, source, ids and error fields; send posts it with no callback. Methods with
 * extra values put them after fields, so those overwrite any earlier value under the same key.
 */
package com.lannevel.adx.sdk.tracker;

import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.NetUtils;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the ad events of every source to the ad server, and calls an ad's tracker links. */
public class AdTracker {
    private static final String EVENT_URL = "http://adx-api.example/sdk/event";

    /**
     * Each plain event method sends only the common fields under its own event name.
     */
    public static void onSlotEvent(AdRequestParams params) {
        event("slot", params);
    }

    public static void onRealSlotEvent(AdRequestParams params) {
        event("real_slot", params);
    }

    public static void onFillEvent(AdRequestParams params) {
        event("fill", params);
    }

    public static void onNoFillEvent(AdRequestParams params) {
        event("no_fill", params);
    }

    public static void onRemainEvent(AdRequestParams params) {
        event("remain", params);
    }

    public static void onShowEvent(AdRequestParams params) {
        event("show", params);
    }

    public static void onImpressEvent(AdRequestParams params) {
        event("impress", params);
    }

    public static void onExposureEvent(AdRequestParams params) {
        event("exposure", params);
    }

    public static void onClickEvent(AdRequestParams params) {
        event("click", params);
    }

    public static void onCloseEvent(AdRequestParams params) {
        event("close", params);
    }

    public static void onCompleteEvent(AdRequestParams params) {
        event("complete", params);
    }

    public static void onRewardEvent(AdRequestParams params) {
        event("reward", params);
    }

    public static void onLeavePageEvent(AdRequestParams params) {
        event("leave_page", params);
    }

    public static void onDownloadStartEvent(AdRequestParams params) {
        event("download_start", params);
    }

    public static void onInstallStartEvent(AdRequestParams params) {
        event("install_start", params);
    }

    public static void onInstalledEvent(AdRequestParams params) {
        event("installed", params);
    }

    public static void onWebSuccessEvent(AdRequestParams params) {
        JSONObject json = fields("web_success", params);
        // With null params the load time is sent as 0 and no request fields are added.
        put(json, "web_load_time", params == null ? 0 : params.getWebLoadSuccessTime());
        send(json);
    }

    public static void onUserAccountEvent(String userInfo) {
        // With no params only the global fields, event name and device id go along with user_info.
        JSONObject json = fields("user_account", null);
        put(json, "user_info", userInfo);
        send(json);
    }

    public static void onComplaintClickEvent(String slotId, String adxId) {
        JSONObject json = fields("complaint_click", null);
        put(json, "slot_id", slotId);
        put(json, "adx_id", adxId);
        send(json);
    }

    /** A feed ad shown: its show and impression, and its impression links. */
    public static void show(AdItem.Bid bid) {
        // params is null for a bid with no recorded request; the events then carry no request
        // fields, and the tracker links get slot id 0.
        AdRequestParams params = AdUtils.getRequestParams(bid);
        onShowEvent(params);
        onImpressEvent(params);
        trackCompleteAction(bid.getAdmnative() != null ? bid.getAdmnative().getImptrackers() : null, params != null ? params.getSlotId() : 0);
    }

    /** Calls each of the ad's tracker links. */
    public static void trackCompleteAction(List<String> urls, int slotId) {
        // A null list calls nothing; otherwise each link gets one GET, in list order, with no
        // result awaited.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            NetUtils.get(url, null);
        }
    }

    public static void trackEffectiveClickEvent(int slotId, AdCommonItem item, long threshold) {
        JSONObject json = fields("effective_click", item == null ? null : item.adRequestParams);
        // Put after fields, so this slot id replaces the request's one in the body.
        put(json, "slot_id", slotId);
        put(json, "threshold", threshold);
        send(json);
    }

    public static void trackStayEvent(int slotId, AdCommonItem item, long stayTime) {
        JSONObject json = fields("stay", item == null ? null : item.adRequestParams);
        put(json, "slot_id", slotId);
        put(json, "stay_time", stayTime);
        send(json);
    }

    public static void trackJumpEvent(AdCommonItem item, String from, String to, long jumpTime, int result) {
        JSONObject json = fields("jump", item == null ? null : item.adRequestParams);
        put(json, "from", from);
        put(json, "to", to);
        put(json, "jump_time", jumpTime);
        put(json, "result", result);
        send(json);
    }

    private static void event(String name, AdRequestParams params) {
        send(fields(name, params));
    }

    private static JSONObject fields(String name, AdRequestParams params) {
        JSONObject json = new JSONObject();
        // Globals go in first, so the event name, device id and request fields override any global
        // entry with the same key.
        for (Map.Entry<String, String> e : BoxTracker.getGlobalParams().entrySet()) {
            put(json, e.getKey(), e.getValue());
        }
        put(json, "event", name);
        Context context = AdTool.getAdTool().getContext();
        // With no context the device id is not added, leaving only a global one if present.
        if (context != null) {
            put(json, "device_id", GlobalConfig.getDeviceId(context));
        }
        if (params != null) {
            put(json, "slot_id", params.getSlotId());
            put(json, "source", params.getSource());
            put(json, "original_source", params.getOriginalSource());
            put(json, "is_remnant", params.getIsRemnant());
            put(json, "uuid", params.getUuid());
            put(json, "unit_id", params.getUnitId());
            put(json, "scenes", params.getScenes());
            put(json, "payload", params.getPayload());
            put(json, "extra_info", params.getExtraInfo());
            put(json, "error_code", params.getErrorCode());
            put(json, "error_message", params.getErrorMessage());
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // putOpt leaves out null values instead of writing JSON null, so absent fields simply
            // do not appear; a value JSON rejects drops only that field.
            json.putOpt(key, value);
        } catch (JSONException ignored) {
        }
    }

    private static void send(JSONObject json) {
        // No callback, so a failed post is neither retried nor seen here.
        NetUtils.post(EVENT_URL, json.toString(), null);
    }

    /** Reports from the complaint page (added to its web view as "jsTracker"). */
    public static class JSTracker {
    }
}
