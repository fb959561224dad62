// Stand-in for the Sigmob ad SDK `WindAdOptions` (app id and key): only the members the app calls.
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey) {
    }
}
