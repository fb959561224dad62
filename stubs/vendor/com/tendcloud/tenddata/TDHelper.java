// Stand-in for TalkingData's activity helper (com.tendcloud.tenddata.TDHelper), which no registry
// serves. Only the members the app calls; they record nothing and send nothing.
package com.tendcloud.tenddata;

public class TDHelper {
    public static void onActivityResumed(String pageName) {
    }

    public static void onActivityPaused(String pageName) {
    }
}
