/*
 * Hears a native ADX load fail, with a string code.
 */
package com.lannevel.adx.sdk.base.listener;

public interface OnAdxNativeAdListener {
    void onError(String code, String msg);
}
