/*
 * Holds a bid set through setAdData and presents it as a reward video ad. Both listeners are only
 * stored here, for other code to read through the getters. showRewardVideoAd passes the bid's
 * orientation, or 1 when there is no bid, together with the uuid to AdxHelper.
 */
package com.lannevel.adx.sdk.model;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.helper.AdxHelper;

import java.io.Serializable;

public class RewardAdImpl implements LiquidRewardVideoAd, Serializable {
    private AdItem.Bid adData;
    private LiquidRewardVideoAd.InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    public AdItem.Bid getAdData() {
        return adData;
    }

    public void setAdData(AdItem.Bid adData) {
        this.adData = adData;
    }

    @Override
    public String getUuid() {
        // Unlike getPayload and getExtraInfo, the uuid is returned when either isSdkAd or isVaild
        // holds.
        if (AdUtils.isSdkAd(adData) || AdUtils.isVaild(adData)) {
            return adData.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo(){
        return AdUtils.isSdkAd(adData) && adData.getExtraInfo() != null ? adData.getExtraInfo().toString() : null;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Without ad data the orientation defaults to 1, and getUuid supplies the uuid or null.
        int orientation = adData != null ? adData.getOrientation() : 1;
        AdxHelper.showRewardVideoAd(activity, orientation, getUuid());
    }

    @Override
    public void setInteractionListener(LiquidRewardVideoAd.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public String getId() {
        if(adData != null && AdUtils.isVaild(adData)) {
            // The numeric ad id is turned into a string by concatenation; "" means there is no
            // valid bid.
            return adData.getAdmnative().getAdId()+"";
        }
        return "";
    }

    @Override
    public int getType() {
        int action = 0;
        if(adData != null && AdUtils.isVaild(adData)) {
            action = adData.getAction();
        }
        return action;
    }

    @Override
    public String getPayload() {
        return AdUtils.isSdkAd(adData) ? adData.getAdSystem() : null;
    }

    @Override
    public LiquidRewardVideoAd.InteractionListener getInteractionListener() {
        return interactionListener;
    }
}
