package com.melneza.baseutils.guide;

import android.view.View;

/**
 * Measures a view that is not attached yet and returns its height.
 */
class ViewMeasurer {

    static int measure(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredHeight();
    }
}
