package com.lannevel.union.sdk.base.listener;

import com.lannevel.adx.sdk.base.listener.OnAdxNativeAdListener;
import com.lannevel.union.sdk.base.model.AdModel;

import java.util.List;

/**
 * Builds on the adx native listener and redeclares onError; onFill here receives this package's
 * AdModel list.
 */
public interface OnNativeAdListener extends OnAdxNativeAdListener {
    /**
     * loading failed here.
     *
     * @param code errorCode.
     * @param msg  errorMessage.
     */
    @Override
    void onError(String code, String msg);

    /**
     * ad has been fill.
     *
     * @param list success list.
     */
    void onFill(List<AdModel> list);
}
