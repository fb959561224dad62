// Stand-in for the ByteDance Pangle ad SDK `TTImage` (an image of a feed ad): only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String url;

    TTImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }
}
