package app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look of the full-screen activities: a transparent bar drawn over the content, and
 * dark or light bar icons.
 */
public class StatusBarUtils {

    /**
     * Makes the status bar transparent with the content laid out under it. useThemeColor keeps the
     * theme's colorPrimaryDark; withoutColor leaves the bar colour untouched.
     */
    public static void setStatusBar(Activity activity, boolean useThemeColor, boolean withoutColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (!useThemeColor && !withoutColor) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Dark status bar icons when dark is true (for light pages), light icons otherwise. */
    public static void applyStatusBar(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
