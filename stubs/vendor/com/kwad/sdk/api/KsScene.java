// Stand-in for the Kuaishou ad SDK `KsScene` (an ad request for one position id): only the members the app calls.
package com.kwad.sdk.api;

public class KsScene {
    public static class Builder {
        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
