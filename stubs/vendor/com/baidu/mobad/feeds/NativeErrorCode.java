// Stand-in for the Baidu ad SDK `NativeErrorCode` (why a feed request failed).
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
