/*
 * Handles a native ad request for the SMB source by reporting instead of loading: the request is
 * tagged "smb", adjusted by UnionHelper and reported as a real slot. When a fallback listener
 * exists, the request is reported as unfilled under a new uuid and a unit id equal to the slot id,
 * then retagged as TT and passed to the fallback; without one, the method ends there.
 */
package com.lannevel.union.sdk.source.smb;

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

public class SMBNativeHelper extends NativeCommonHelper {

    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(final AdRequestParams adRequestParams, AdConfig config, long timeoutTime, OnNativeAdListener adListener, final OnRemnantListener onRemnantListener) {
        L.e("SMB native request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("smb");
        this.adRequestParams.setIsRemnant(onRemnantListener==null?"1":"0");
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams,onRemnantListener);
        AdTracker.onRealSlotEvent(this.adRequestParams);
        //有兜底回调时直接转交给 TT 兜底
        if (onRemnantListener != null) {
            //先模拟请求广告没填充成功,然后再报告填充兜底广告成功事件
            String uuid = UUID.randomUUID().toString();
            // String concatenation turns the slot id into text, e.g. slot 1001 becomes unit id
            // "1001".
            String unitId= adRequestParams.getSlotId() + "";
            this.adRequestParams.setUuid(uuid);
            this.adRequestParams.setUnitId(unitId);
            AdTracker.onNoFillEvent(this.adRequestParams);
            adRequestParams.setOriginalSource("smb");
            adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(adRequestParams);
            onRemnantListener.onRemnant(AdConstant.AdSource.TT);
        }
    }

}
