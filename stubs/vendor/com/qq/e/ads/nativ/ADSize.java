// Stand-in for the Tencent GDT ad SDK `ADSize` (template ad size): only the members the app calls.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
