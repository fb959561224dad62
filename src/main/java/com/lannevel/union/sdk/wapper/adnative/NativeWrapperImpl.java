/*
 * Adds a chainable setter for the inherited permission flag, which controls whether showNativeAd
 * checks config.
 */
package com.lannevel.union.sdk.wapper.adnative;

/**
 *原生能力封装入口
 */

public class NativeWrapperImpl extends NativeWrapper {

    public NativeWrapperImpl needPermissions(boolean permission){
        this.permission = permission;
        return this;
    }
}
