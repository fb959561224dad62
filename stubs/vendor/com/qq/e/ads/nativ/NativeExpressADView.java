// Stand-in for the Tencent GDT ad SDK `NativeExpressADView` (one template feed ad, itself a view): only the members the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView text = new TextView(context);
        text.setText("GDT ad");
        addView(text);
    }

    /** Reports render success and exposure at once. */
    public void render() {
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
