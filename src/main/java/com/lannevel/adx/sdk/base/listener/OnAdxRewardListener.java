package com.lannevel.adx.sdk.base.listener;

import com.lannevel.adx.sdk.base.constant.AdConstant;

/** Events of one ADX reward video, from load to close. */
public interface OnAdxRewardListener {
    void onReward();

    void onComplete();

    /** currentSource: the source to fall back to, null for none. */
    void onError(String code, String msg, AdConstant.AdSource currentSource);

    void onFill();

    void onShow();

    void onImpress();

    void onClick();

    void onClose();
}
