/*
 * Static UI guards: a shared tap throttle and a check for Activities that are finishing or
 * destroyed.
 */
package app.utils;

import android.app.Activity;
import android.os.Build;

public class ClickUtils {

    private static long lastClickTime;

    /**
     * 判断是否快速点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isLimit = (currentTime - lastClickTime) < 1000;// 定义一秒钟。
        // This is updated even when the tap is rejected, so taps 600 ms apart keep returning true,
        // while a tap 1100 ms after the last one gives false.
        lastClickTime = currentTime;
        return isLimit;
    }

    /**
     * Activity 是否已被销毁
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }
}
