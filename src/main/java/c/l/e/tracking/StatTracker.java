/*
 * Sends tracking data to BoxTracker, and for events also to TCAgent, after stamping each map with
 * the device id. trackEvent round-trips the parameters through fastjson to get the JSONObject that
 * TCAgent takes, with an empty label. trackStat maps to a BoxTracker page resume, and
 * trackWithParams to a page pause.
 */
package c.l.e.tracking;

import c.l.e.GameApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.GlobalConfig;
import com.lannevel.stat.boxtracker.dispatch.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class StatTracker {
    public static void trackEvent(String eventName,
                                  Map<String, String> params) {
        params = addDeviceId(params);
        BoxTracker.onEvent(eventName, params);

        String events = JSON.toJSONString(params);
        JSONObject eventObject = JSON.parseObject(events);
        TCAgent.onEvent(GameApplication.getHostContext(), eventName,
                "", eventObject);
    }

    public static void trackStat(String eventName,
                                 Map<String, String> params) {
        params = addDeviceId(params);
        BoxTracker.onPageResume(eventName, params);
    }

    public static void trackWithParams(String pageId, Map<String, String> params) {
        params = addDeviceId(params);
        BoxTracker.onPagePause(params);
    }

    /**
     * A null map is replaced by a new one. Otherwise the caller's map is changed in place, and any
     * existing device_id is overwritten.
     */
    private static Map<String, String> addDeviceId(Map<String, String> params) {
        if (params == null)
            params = new HashMap<>();
        params.put("device_id", GlobalConfig.getInstance().getDeviceId());
        return params;
    }
}
