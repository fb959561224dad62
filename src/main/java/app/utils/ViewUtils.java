package app.utils;

import android.view.View;

/**
 * view设置相关工具类
 */
public class ViewUtils {

    /**
     * set background with background res
     */
    public static void setBackgroundRes(View view, int resId) {
        try {
            view.setBackgroundResource(resId);
        } catch (Exception e) {
        }
    }
}
