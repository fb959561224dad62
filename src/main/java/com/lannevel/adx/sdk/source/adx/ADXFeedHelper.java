/*
 * Loads feed ads by asking AdUtils.loadBids for at least one bid and wrapping each returned bid in
 * a FeedAdImpl; the listener gets either that list or the no-bid code and message.
 */
package com.lannevel.adx.sdk.source.adx;

import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.model.FeedAdImpl;

import java.util.ArrayList;
import java.util.List;

/** ADX feed ads: one FeedAdImpl per bid. */
public class ADXFeedHelper {

    public void loadFeed(AdRequestParams params, AdConfig config, long startTime, final LiquidFeedAd.FeedAdListener listener) {
        params.setStartTime(startTime);
        // A requested count of 0 or less still asks for one ad: max(1, 0) = 1, while 3 stays 3.
        AdUtils.loadBids(params, config, Math.max(1, params.getDrawAdReqCount()), new AdUtils.BidListener() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                // The list is never empty here, since loadBids reports an empty result through
                // onNoBid.
                List<LiquidFeedAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : bids) {
                    ads.add(new FeedAdImpl(bid));
                }
                if (listener != null) {
                    listener.onLoad(ads);
                }
            }

            @Override
            public void onNoBid(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }
}
