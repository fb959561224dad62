package app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes and unit conversions. */
public class DisplayUtils {

    /** The screen's {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
