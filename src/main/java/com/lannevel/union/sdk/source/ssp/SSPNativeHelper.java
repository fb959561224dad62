/*
 * Handles a native-ad request for the ssp source without fetching an ad. It marks the shared
 * params as ssp, has UnionHelper reset them and tracks a real-slot event. If a remnant listener is
 * present, it logs a no-fill, relabels the params as tt and forwards the request to the TT source
 * through that listener. Otherwise it ends there without calling the native listener.
 */
package com.lannevel.union.sdk.source.ssp;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.NativeCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;

import java.util.UUID;

public class SSPNativeHelper extends NativeCommonHelper {
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(AdRequestParams adRequestParams, AdConfig mAdConfig,long timeOut, final OnNativeAdListener mOnNativeAdListener, OnRemnantListener mOnRemnantListener) {

        L.e("ssp native request start");

        // This holds the same object as the parameter, so every setter below changes the caller's
        // params.
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("ssp");

        adRequestParams.setIsRemnant(mOnRemnantListener == null  ?  "1": "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, mOnRemnantListener);
        //真实广告链路埋体事件
        AdTracker.onRealSlotEvent(adRequestParams);
        //有残存监听时，记为未填充并转残存
        if (mOnRemnantListener != null) {

            String uuid = UUID.randomUUID().toString();

            // A fresh UUID is made for each call, and the slot id becomes the unit id as text; for
            // example, 12 becomes "12".
            String  unitId = adRequestParams.getSlotId() + "";

            adRequestParams.setUuid(uuid);

            adRequestParams.setUnitId(unitId);
            //未填充事件
            AdTracker.onNoFillEvent(adRequestParams);
            // The event order matters. The no-fill is tracked as ssp, then the source becomes tt
            // with ssp kept as the original, so the remain event is attributed to tt.
            adRequestParams.setOriginalSource("ssp");
            //残存的广告埋体归为tt
            adRequestParams.setSource("tt");
            //残存事件
            AdTracker.onRemainEvent(adRequestParams);
            mOnRemnantListener.onRemnant(AdConstant.AdSource.TT);
        }

    }

}
