// Stand-in for the Baidu ad SDK `NativeResponse` (one self-rendered feed ad): only the members the app calls.
package com.baidu.mobad.feeds;

import android.view.View;

public class NativeResponse {
    public String getTitle() {
        return "Baidu ad";
    }

    public boolean isDownloadApp() {
        return false;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
