package com.lannevel.union.sdk.base.listener;

import com.lannevel.union.sdk.base.model.AdModel;

import java.util.List;

/**
 * Reports draw ad loading, either as an error code and message or as the filled models.
 */
public interface OnDrawAdListener {
    /**
     * has error.
     *
     * @param code errorCode.
     * @param msg  errorMessage.
     */
    void onError(String code, String msg);

    /**
     * ad has been fill.
     *
     * @param list success list.
     */
    void onFill(List<AdModel> list);
}
