// Stand-in for the ByteDance Pangle ad SDK `TTAdConstant`: only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
