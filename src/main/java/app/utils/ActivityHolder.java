/*
 * Keeps a weak reference to this app's latest registered activity, so callers can reach the
 * current screen without keeping it alive; the holder is an eagerly built singleton.
 */
package app.utils;

import android.app.Activity;
import android.text.TextUtils;

import c.l.e.GameApplication;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    private static ActivityHolder instance = new ActivityHolder();

    public static ActivityHolder getInstance() {
        return instance;
    }

    private ActivityHolder() {
    }


    private WeakReference<Activity> activityRef;

    public Activity getCurrentActivity() {
        // Null before any accepted set, or once the activity has been garbage collected.
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Null or finishing activities, and those whose component package differs from the
     * application's package, are ignored and the previous reference stays.
     */
    public void setCurrentActivity(Activity ac) {
        if (ac == null) {
            return;
        }
        if (ac.isFinishing()) {
            return;
        }
        String currentPkgName = GameApplication.getApplication().getPackageName();
        String componentPkgName = ac.getComponentName().getPackageName();
        if (!TextUtils.equals(currentPkgName, componentPkgName)) {
            return;
        }
        activityRef = new WeakReference<>(ac);
    }

    public boolean foregroundFlag = false;
    public boolean backgroundFlag = false;
    public boolean visibleFlag = false;
}
