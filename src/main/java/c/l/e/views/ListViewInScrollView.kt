package c.l.e.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

/**
 * This list will show all its elements to prevent itself from being rendered above the windows bottom edge
 * (And then being unscrollable :-))
 */
class ListViewInScrollView : ListView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to fit;
     * AT_MOST lets every row be measured and shown.
     */
    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Create a new measureSpec with a very large maximum height. It will require that much height
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        // Call super method with the new measureSpec to apply modification
        super.onMeasure(widthSpec, expandSpec)
    }
}
