package com.lannevel.adx.sdk.tracker.report.core;

import java.util.HashMap;
import java.util.Map;

/** The SDK's report core: parameters sent with every ad event (AdTracker). */
public class BoxTracker {
    private static final Map<String, String> globalParams = new HashMap<>();

    public static Map<String, String> getGlobalParams() {
        return globalParams;
    }
}
