// Stand-in for the Kuaishou ad SDK `KsFullScreenVideoAd` (a loaded full-screen video ad; the app only passes it on).
package com.kwad.sdk.api;

public class KsFullScreenVideoAd {
}
