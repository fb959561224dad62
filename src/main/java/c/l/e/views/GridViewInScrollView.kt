/*
 * A GridView that asks for the full height of all its rows, so an enclosing scrolling parent
 * handles the scrolling.
 */
package c.l.e.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class GridViewInScrollView : GridView {
    constructor(context:Context,attributes: AttributeSet):super(context,attributes) {

    }

    constructor(context: Context):super(context)

    constructor(html: Context, attrs: AttributeSet, defStyleAttr: Int) : super(html, attrs, defStyleAttr) {

    }

    /**
     * Swaps the height spec for AT_MOST with Integer.MAX_VALUE shr 2, the largest size a
     * MeasureSpec can carry, so the grid measures every row instead of clipping to its given
     * height.
     */
    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2,
                MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, expandSpec)
    }
}
