package com.lannevel.adx.sdk.base.model;

import java.io.Serializable;

/** One ADX bid as shown in a slot, with the request it answered. */
public class AdCommonItem implements Serializable {
    public AdItem.Bid nativeAdItem;
    public int slotId;
    public AdRequestParams adRequestParams;

    public AdCommonItem(AdItem.Bid nativeAdItem, int slotId, AdRequestParams adRequestParams) {
        this.nativeAdItem = nativeAdItem;
        this.slotId = slotId;
        this.adRequestParams = adRequestParams;
    }
}
