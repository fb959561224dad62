/*
 * Forwards to AppInfo for the screen height in pixels, taken from the context's display metrics.
 */
package com.melneza.baseutils.guide;

import android.content.Context;

import com.melneza.baseutils.AppInfo;

public class ScreenHelper {

    public static int getScreenHeight(Context context) {
        return AppInfo.getScreenHeight(context);
    }
}
