/*
 * Loads an adx reward ad for the union layer. loadReward tags the shared request params as adx,
 * records whether a remnant listener exists and resets the params through UnionHelper. It then
 * checks the config, the adx map and the entry for the current slot. The first failed check
 * records a no-fill event with code "1", sets the original source and passes the request to
 * UnionHelper.startRemnant. When all checks pass, the call goes to the adx SDK's own reward
 * helper, whose callbacks are adapted onto the union reward listener.
 */
package com.lannevel.union.sdk.source.adx;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;

public class ADXRewardHelper extends RewardCommonHelper {

    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(AdRequestParams params, AdConfig config, long buildTime, final OnRewardListener rewardListener, final OnRemnantListener remnantListener) {
        L.e("adx reward request start");
        adRequestParams = params;
        // mark the source as adx.
        adRequestParams.setSource("adx");
        // The flag is "1" when no remnant listener is given and "0" when one is.
        adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        // This reset runs before the config checks, so every early-exit path below works on the
        // reset params.
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        // ATTENTION: return the error event if the root config object is null.
        if (config == null) {
            L.e("ADX Request fail , Root Config Object is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,配置出错");
            adRequestParams.setOriginalSource("adx");
            // Both listeners go to startRemnant, and the return means no adx request is made on
            // this path.
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, rewardListener);
            return;
        }

        // ATTENTION: return the error event if the adx id list array is null.
        if (config.getAdxMap() == null || config.getAdxMap().size() == 0) {
            L.e("ADX Request fail , GDT Request fail , ADId is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,代码位数组配置为空");
            adRequestParams.setOriginalSource("adx");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, rewardListener);
            return;
        }

        // ATTENTION: return the error event if the current position adId is null.
        if (config.getAdxMap().get(adRequestParams.getSlotId()) == null) {
            L.e("ADX Request fail , current AdId is null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,当前请求的代码位为空");
            adRequestParams.setOriginalSource("adx");
            UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, rewardListener);
            return;
        }

        // A new inner helper is created on each call, and null is passed as its last argument.
        new com.lannevel.adx.sdk.source.adx.ADXRewardHelper().loadReward(adRequestParams, config, buildTime, new OnAdxRewardListener() {
            @Override
            public void onReward() {
                rewardListener.onReward();
            }

            @Override
            public void onComplete() {
                rewardListener.onComplete();
            }

            // With a remnant listener, onRemnant receives whatever source the inner helper
            // reports; without one, the code and message are passed on unchanged.
            @Override
            public void onError(String errCode, String errMsg, AdConstant.AdSource currentSource) {
                // fall back to the remnant source.
                if (remnantListener != null) {
                    remnantListener.onRemnant(currentSource);
                } else {
                    rewardListener.onError(errCode, errMsg);
                }
            }

            // The fill, show, impress and click callbacks are dropped, so rewardListener never
            // receives them from this path.
            @Override
            public void onFill() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onImpress() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {
                rewardListener.onClose();
            }
        }, null);
    }

    /**
     * No-fill events from the config checks always carry error code "1".
     */
    private void setADXNoFillEvent(AdRequestParams params, String msg) {
        setADXSystemErrorEvent(msg, params, "1");
    }

    /**
     * The code and message are written onto params, so they stay set on the object that is later
     * passed on for the remnant request.
     */
    private void setADXSystemErrorEvent(String msg, AdRequestParams params, String value) {
        params.setErrorCode(value);
        params.setErrorMessage(msg);
        AdTracker.onNoFillEvent(params);
    }

}
