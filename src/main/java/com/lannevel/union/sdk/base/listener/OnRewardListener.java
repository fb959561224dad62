/*
 * Extends the ad listener callbacks with reward and completion events.
 */
package com.lannevel.union.sdk.base.listener;

public interface OnRewardListener  extends OnAdListener {

    /**
     * reward.
     */
    void onReward();

    /**
     * complete.
     */
    void onComplete();
}
