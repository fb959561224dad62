package com.melneza.baseutils;

import android.app.Activity;

public class ActivityUtil {

    /** Not null, not finishing and not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
