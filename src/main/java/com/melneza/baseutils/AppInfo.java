/*
 * Reads screen size and display metrics. The Context variants take the resources' metrics, while
 * getActivityMetric asks the default display of the activity's window.
 */
package com.melneza.baseutils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class AppInfo {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The metrics of the activity's display. */
    public static DisplayMetrics getActivityMetric(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object passed in, so each call makes a fresh one that the caller
        // may keep or change.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static DisplayMetrics getContextMetric(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
