/*
 * Chainable setter for the splash permission flag; passing false lets showSplashAd load.
 */
package com.lannevel.union.sdk.wapper.adsplash;

public class SplashWrapperImpl extends SplashWrapper{

    public SplashWrapperImpl needPermissions(boolean needRequestPermissions){
        mNeedRequestPermissions = needRequestPermissions;
        return this;
    }

}
