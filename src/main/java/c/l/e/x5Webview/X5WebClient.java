package c.l.e.x5Webview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's X5 WebViewClient: while jumps are locked, the page may not leave for another url.
 */
public class X5WebClient extends WebViewClient {

    private boolean jumpLocked;

    public void setJumpLocked(boolean jumpLocked) {
        this.jumpLocked = jumpLocked;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return jumpLocked;
    }
}
