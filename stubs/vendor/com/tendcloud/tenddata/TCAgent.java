// Stand-in for TalkingData's analytics SDK entry point (com.tendcloud.tenddata.TCAgent), which no
// registry serves. Only the members the app calls; they record nothing and send nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> parameters) {
    }
}
