package com.lannevel.union.sdk.source.adx;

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

/**
 * Never requests adx itself. It only tracks the slot and, when a remnant listener is given, hands
 * the request to TT; without one the listener gets the no-data error.
 */
public class ADXDrawHelper extends DrawCommonHelper {

    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(AdRequestParams params, AdConfig config, long buildTime, final OnDrawAdListener drawAdListener, final OnRemnantListener remnantListener) {
        L.e("adx draw request start");
        adRequestParams = params;
        // mark the source as adx.
        adRequestParams.setSource("adx");
        // The flag is "1" when there is no remnant listener and "0" when there is one.
        adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");

        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);

        // ADX statistics.
        AdTracker.onRealSlotEvent(adRequestParams);

        // report no fill for adx and hand the request over to TT as remnant.
        if (remnantListener != null) {
            // Uuid and unit id are set before the no-fill event so that event carries them; slot
            // 7, for example, gives unit id "7".
            String uuid = UUID.randomUUID().toString();
            String unitId = "" + adRequestParams.getSlotId();
            adRequestParams.setUuid(uuid);
            adRequestParams.setUnitId(unitId);
            AdTracker.onNoFillEvent(adRequestParams);
            // Source switches to tt only after the no-fill event, so no-fill is tracked under adx
            // and the remain event under tt.
            adRequestParams.setOriginalSource("adx");
            adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(adRequestParams);
            remnantListener.onRemnant(AdConstant.AdSource.TT);
        } else {
            drawAdListener.onError("4", "广告数据为空");
        }
    }
}
