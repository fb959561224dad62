/*
 * Declares the ADX SDK's ad operations. Feed, splash and reward ads are loaded, and reward and
 * draw videos shown, each from a slot plus a listener. It also exposes the current user id and
 * user info, the parsed config, source choice for a request, complaints, and per-slot position and
 * timeout.
 */
package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;

/** The ADX SDK's ad API. */
public interface LiquidAdManager {
    void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener callback);

    void loadSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener callback, long timeout);

    void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener callback);

    void showRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener callback);

    void showDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawAdListener callback);

    String getCurrentUserId();

    void setCurrentUserId(String uid);

    AdConfig getConfig();

    void setUserInfo(String userInfo);

    String chooseAdSource(AdRequestParams adParams);

    void complaint();

    int getSlotPosition(long slotId);

    long getSlotTimeout(long slotId);
}
