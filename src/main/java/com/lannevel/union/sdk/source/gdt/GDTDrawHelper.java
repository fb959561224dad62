/*
 * Handles a draw ad request for the GDT source without loading a GDT ad. It tags the shared
 * request params as GDT, lets UnionHelper reset them and records a real-slot event. When a remnant
 * listener is present, it records a no-fill for GDT. It then relabels the params with GDT as the
 * original source and TT as the current source, records the remnant event and hands the request to
 * TT. Without a remnant listener, the call ends after the real-slot event.
 */
package com.lannevel.union.sdk.source.gdt;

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

public class GDTDrawHelper extends DrawCommonHelper {

    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(final AdRequestParams adRequestParams, final AdConfig config, long timeQuantum, final OnDrawAdListener listener, final OnRemnantListener remnantListener) {
        L.e("GDT draw request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("gdt");
        // The flag is "1" when no remnant listener is given and "0" when one is.
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        AdTracker.onRealSlotEvent(adRequestParams);
        if (remnantListener != null) {
            // A fresh UUID and the slot id as a string give the no-fill event its identifiers; for
            // example, slot 1001 becomes unit id "1001".
            String uuid = UUID.randomUUID().toString();
            String unitId = adRequestParams.getSlotId() + "";
            this.adRequestParams.setUuid(uuid);
            this.adRequestParams.setUnitId(unitId);
            AdTracker.onNoFillEvent(adRequestParams);
            this.adRequestParams.setOriginalSource("gdt");
            this.adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(adRequestParams);
            remnantListener.onRemnant(AdConstant.AdSource.TT);
        }
    }


}
