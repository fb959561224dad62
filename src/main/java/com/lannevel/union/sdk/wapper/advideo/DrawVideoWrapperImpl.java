/*
 * Subclass that adds a chainable setter for the inherited permission flag, to be called before
 * showDrawVideoAd.
 */
package com.lannevel.union.sdk.wapper.advideo;

/**
 * 小视频广告子类
 */
public class DrawVideoWrapperImpl extends DrawVideoWrapper {
    /**
     * 开发者处理是否需要申请权限
     *
     * @param permission 权限true需要
     */
    public DrawVideoWrapperImpl needPermissions(boolean permission) {
        this.permission = permission;
        return this;
    }
}
