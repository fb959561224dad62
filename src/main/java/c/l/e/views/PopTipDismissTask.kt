/*
 * Posted by BottomView with a delay. When run, it hides the tip of the stored type through
 * hidePopTip, which ignores tips already removed.
 */
package c.l.e.views

import android.view.View
import android.view.WindowManager
import android.widget.TextView

internal class PopTipDismissTask(
    private val windowManager: WindowManager,
    private val bottomView: BottomView,
    private val tipView: View,
    private val tipType: Int,
    private val textTop2View: TextView?,
    private val callback: Runnable?
) : Runnable {
    override fun run() {
        this.bottomView.hidePopTip(this.tipType)
    }
}
