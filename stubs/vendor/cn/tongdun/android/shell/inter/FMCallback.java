/* Stand-in for the Tongdun fraud-metrix SDK (not served by any registry): the callback that receives the black box. */
package cn.tongdun.android.shell.inter;

public interface FMCallback {
    void onEvent(String blackBox);
}
