/*
 * Forwards fast-click checks to ClickUtils and converts dp to pixels.
 */
package com.melneza.baseutils;

import android.content.Context;

public class UIUtils {

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
