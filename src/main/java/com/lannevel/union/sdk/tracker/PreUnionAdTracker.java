package com.lannevel.union.sdk.tracker;

import com.lannevel.union.sdk.UnionAdSlot;

/**
 * The union tracker's errors of preloading (buffer) requests, kept apart from live requests.
 */
public class PreUnionAdTracker {
    public static void error(int slotId, String source, int code, String msg) {
        UnionAdTracker.send("pre_error", UnionAdTracker.errorParams(UnionAdTracker.slotParams(slotId, source), code, msg));
    }

    public static void error(UnionAdSlot slot, String source, int code, String msg) {
        UnionAdTracker.send("pre_error", UnionAdTracker.errorParams(UnionAdTracker.slotParams(slot, source), code, msg));
    }
}
