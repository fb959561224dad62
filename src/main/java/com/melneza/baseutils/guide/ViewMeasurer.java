package com.melneza.baseutils.guide;

import android.view.View;

/**
 * Measures a view that is not attached yet.
 */
class ViewMeasurer {

    /** The view's height when measured without limits. */
    static int measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
