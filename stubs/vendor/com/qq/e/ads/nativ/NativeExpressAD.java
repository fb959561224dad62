// Stand-in for the Tencent GDT ad SDK `NativeExpressAD` (template feed ad loader): only the members the app calls.
// loadAD(n) answers at once with n ad views; a test may call setLoadError to make loads fail.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private static String loadError;
    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** While msg is not null every load reports onNoAD. */
    public static void setLoadError(String msg) {
        loadError = msg;
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);
        void onNoAD(AdError error);
        void onRenderSuccess(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
    }

    public void loadAD(int count) {
        if (loadError != null) {
            listener.onNoAD(new AdError(-1, loadError));
            return;
        }
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            views.add(new NativeExpressADView(context, listener));
        }
        listener.onADLoaded(views);
    }
}
