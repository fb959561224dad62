package app.jsbridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The system WebView (what X5 runs on here) keeping every script the app sends into the page. */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script.replace("javascript:try{", "").replace("}catch(e){console.warn(e)}", ""));
        super.evaluateJavascript(script, callback);
    }
}
