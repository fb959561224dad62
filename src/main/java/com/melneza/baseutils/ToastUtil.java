/*
 * Shows toasts of short or chosen length. showMessage and showWithDuration forward to the two show
 * overloads, and a duration should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showWithDuration(Context context, String msg, int duration) {
        show(context, msg, duration);
    }
}
