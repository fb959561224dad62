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

    /** The package of the advertised app; none, as this stand-in's ads are no app downloads. */
    public String getAppPackage() {
        return null;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
