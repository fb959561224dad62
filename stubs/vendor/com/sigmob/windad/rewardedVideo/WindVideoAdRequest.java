// Stand-in for the Sigmob ad SDK `WindVideoAdRequest` (the older reward video request): only the members the app calls.
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindVideoAdRequest extends WindRewardAdRequest {
    public WindVideoAdRequest(String placementId, String userId, boolean flag, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
