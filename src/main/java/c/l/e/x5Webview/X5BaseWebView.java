package c.l.e.x5Webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view the app's pages are shown in. Without the X5 core it runs on the system WebView.
 */
public class X5BaseWebView extends WebView {

    public X5BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
