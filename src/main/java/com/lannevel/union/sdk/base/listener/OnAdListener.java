package com.lannevel.union.sdk.base.listener;

import java.io.Serializable;

/**
 * Extends Serializable, so any implementation that gets serialized may hold only serializable
 * fields.
 */
public interface OnAdListener extends Serializable {
    /**
     * AD begin to display
     */
    void onShow();

    /**
     * impression
     */
    void onImpress();

    /**
     * ad has been load ready
     */
    void onFill();

    /**
     * ad click
     */
    void onClick();

    /**
     * AD error
     *
     * @param code errorCode
     * @param msg  errorMessage
     */
    void onError(String code, String msg);

    /**
     * ad close
     */
    void onClose();
}
