/*
 * Handles a draw ad request for the SMB source without loading anything from it: it tags the
 * request with source "smb", lets UnionHelper adjust it and reports the real-slot event. With a
 * fallback listener it records a no-fill under a fresh uuid, retags the request as TT with smb as
 * original source, reports the remain event and hands over to TT.
 */
package com.lannevel.union.sdk.source.smb;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;

import java.util.UUID;

public class SMBDrawHelper extends DrawCommonHelper {
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(final AdRequestParams adRequestParams, AdConfig config, long timeoutTime, OnDrawAdListener adListener, final OnRemnantListener onRemnantListener) {
        L.e("SMB draw request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("smb");
        this.adRequestParams.setIsRemnant(onRemnantListener==null?"1":"0");
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams,onRemnantListener);
        AdTracker.onRealSlotEvent(this.adRequestParams);
        //有兜底回调时,先上报未填充,再直接转交给 TT 兜底
        if (onRemnantListener != null) {
            String uuid = UUID.randomUUID().toString();
            String unitId= adRequestParams.getSlotId() + "";
            this.adRequestParams.setUuid(uuid);
            this.adRequestParams.setUnitId(unitId);
            // Sent while the source is still "smb" so the no-fill is counted against SMB; the
            // retag to "tt" below must come after it.
            AdTracker.onNoFillEvent(this.adRequestParams);
            adRequestParams.setOriginalSource("smb");
            adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(adRequestParams);
            onRemnantListener.onRemnant(AdConstant.AdSource.TT);
        }
    }

}
