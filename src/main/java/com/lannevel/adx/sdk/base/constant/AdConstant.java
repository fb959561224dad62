package com.lannevel.adx.sdk.base.constant;

public class AdConstant {

    /** The ad networks a slot can be served from. */
    public enum AdSource {
        TT, GDT, SSP, ADX, SMB, IMB
    }

    /** Template (rendered by the network) or self-rendered ads. */
    public enum AdRender {
        TEMPLATE, SELF_RENDER
    }

    public enum AdMode {
        SMALL_IMAGE, BIG_IMAGE, GROUP_IMAGE, VIDEO, UNKNOWN
    }

    public enum AdType {
        UNKNOWN, BROWSER, LOAD_PAGE, DOWNLOAD, PHONE
    }
}
