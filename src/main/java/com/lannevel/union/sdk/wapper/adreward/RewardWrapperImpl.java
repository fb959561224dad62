/*
 * Adds a chainable setter for the inherited permission flag, returning this wrapper.
 */
package com.lannevel.union.sdk.wapper.adreward;

public class RewardWrapperImpl extends RewardWrapper{

    public RewardWrapper needPermissions(boolean permission){
        this.permission = permission;
        return this;
    }

}
