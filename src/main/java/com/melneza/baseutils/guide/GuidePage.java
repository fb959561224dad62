/*
 * Holds one screen of a guide: the highlighted views with their shapes and tips, the overlay
 * color, the click listeners and whether a tap dismisses it. Each addHighlight call snapshots the
 * view's window position into a Highlight and also stores a touch rectangle for it, so the two
 * lists grow in step and later movement of the view is not reflected. GuideView reads this state
 * for drawing, tip placement and touch handling.
 */
package com.melneza.baseutils.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.melneza.baseutils.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {


    private List<Highlight> highlights;
    private List<RectF> highlightRects;
    private int overlayColor;
    private View.OnClickListener clickListener;
    private View.OnClickListener outsideClickListener;
    private boolean cancelable;

    public GuidePage() {
        highlights = new ArrayList<Highlight>();
        // Black with alpha 0x80 (128 of 255), so the content below stays partly visible.
        overlayColor = Color.parseColor("#80000000");
        cancelable = true;

        highlightRects = new ArrayList<RectF>();

    }

    public GuidePage addHighlight(View view, int[] extendsMarget, int shape, TipInfo tip) {
        Highlight h = new Highlight(view, extendsMarget, shape, tip);
        highlights.add(h);
        addHighlightRect(h);
        return this;
    }

    private void addHighlightRect(Highlight highlight) {
        RectF rect = highlight.getRect();

        // 33 is the circle shape: its touch area spans the radius vertically
        if (highlight.getShape() != 33) {
            highlightRects.add(rect);
        } else {
            // The width stays the bounding width but the height becomes twice the radius; e.g. a
            // 200x80 rect centred at y=100 has radius 100, giving top 0 and bottom 200.
            highlightRects.add(new RectF(
                    rect.left,
                    rect.centerY() - highlight.getRadius(),
                    rect.right,
                    rect.centerY() + highlight.getRadius()));
        }
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public List<RectF> getHighlightRects() {
        return highlightRects;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public View.OnClickListener getOutsideClickListener() {
        return outsideClickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Plain data for a tip: gravity and position select the placement branch in
     * GuideView.addTipView, layoutRes is the layout to inflate, with -1 skipping the tip, and a
     * null margin counts as all zeros.
     */
    public static class TipInfo {
        public int gravity;
        public int position;
        public int layoutRes;
        public Margin margin;

        public static class Margin {
            public int left;
            public int top;
            public int bottom;
            public int right;

            public Margin(int l, int t, int b, int r) {
                this.left = l;
                this.top = t;
                this.bottom = b;
                this.right = r;
            }
        }
    }

    /**
     * Captures a view's area in window coordinates once, at construction, together with the shape
     * code, the radius used for circles and the optional tip.
     */
    public static class Highlight {
        private RectF rect;
        private int shape;
        private float radius;
        private View view;
        private TipInfo tip;

        Highlight(View view, int[] extendsMarget, int shape, TipInfo tip) {

            this.view = view;
            this.shape = shape;
            rect = new RectF();

            int[] location = new int[2];
            // Uses the measured size, so the view must already be measured; an unmeasured view
            // yields a zero-size rect at its location.
            int[] size = new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
            view.getLocationInWindow(location);

            if (view.getContext() instanceof Activity) {
                Log.i("devuser", AppInfo.getActivityMetric((Activity) view.getContext()) + " !!!! " + AppInfo.getContextMetric(view.getContext()));
            }


            // A null array means no extension; otherwise index 0 widens the rect on both the left
            // and the right and index 1 on both the top and the bottom.
            if (extendsMarget == null) {
                extendsMarget = new int[2];
            }
            rect.left = location[0] - extendsMarget[0];
            rect.top = location[1] - extendsMarget[1];
            rect.right = location[0] + size[0] + extendsMarget[0];
            rect.bottom = location[1] + size[1] + extendsMarget[1];
            // Half of the larger side; e.g. a 120x60 view with margins {10, 10} becomes 140x80,
            // giving a radius of max(70, 40) = 70.
            radius = Math.max((rect.right - rect.left) / 2, (rect.bottom - rect.top) / 2);
            this.tip = tip;

        }

        public TipInfo getTip() {
            return tip;
        }

        public float getRadius() {
            return radius;
        }

        public RectF getRect() {
            return rect;
        }

        public int getShape() {
            return shape;
        }


    }


}
