package com.lannevel.union.sdk.base.listener;

import com.lannevel.adx.sdk.base.constant.AdConstant;

/**
 * Receives the source that should take over a request the current source did not fill.
 */
public interface OnRemnantListener {
    /**
     * remnant fill ad.
     *
     * @param source adSource
     */
    void onRemnant(AdConstant.AdSource source);
}
