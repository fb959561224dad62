package com.lannevel.adx.sdk.source.adx.ui;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** A landing page's client: while jumps are locked, links out of the web (app schemes) are held. */
public class GuardWebViewClient extends WebViewClient {
    private boolean jumpLocked;

    public void setJumpLocked(boolean jumpLocked) {
        this.jumpLocked = jumpLocked;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return jumpLocked && url != null && !url.startsWith("http");
    }
}
