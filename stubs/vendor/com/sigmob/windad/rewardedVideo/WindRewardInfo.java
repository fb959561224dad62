// Stand-in for the Sigmob ad SDK `WindRewardInfo` (how a reward video ended): only the members the app calls.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
