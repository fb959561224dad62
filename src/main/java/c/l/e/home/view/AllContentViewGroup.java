package c.l.e.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The home pages laid over the plug-in game in one window; one page shows at a time.
 */
public class AllContentViewGroup extends FrameLayout {

    public AllContentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the page at that index and hides the others. */
    public void gotoPage(int pageIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == pageIndex ? VISIBLE : GONE);
        }
    }
}
