/*
 * Converts pixels to dp by dividing by screen density and rounding.
 */
package com.lannevel.adx.sdk.base.utils;

import android.content.Context;

public class DisplayUtils {

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
