/*
 * Draws a translucent overlay across the whole view with holes cut for each highlight of one
 * GuidePage, adds inflated tip views beside those holes, and turns taps into listener calls and
 * dismissal. onDraw rebuilds both paths on every pass from the page's highlight list. layoutTips
 * must be called after construction for tips to appear. dismiss detaches the view and then runs
 * the callback set through setRemoveCallback, which the builder uses to show its next page.
 */
package com.melneza.baseutils.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class GuideView extends FrameLayout {

    private Paint paint;
    private Path overlayPath;
    private Path highlightPath;
    private GuidePage page;

    private DismissListener removeCallback;
    private float cornerRadius;

    public GuideView(Context context, GuidePage page) {
        super(context);
        this.page = page;
        init();
    }

    private void init() {
        int overlayColor = page.getOverlayColor();

        overlayPath = new Path();
        highlightPath = new Path();
        paint = new Paint();
        paint.setColor(overlayColor);
        paint.setDither(true);
        paint.setAntiAlias(true);
        // FrameLayout skips onDraw by default; without this call the overlay would never be
        // painted.
        setWillNotDraw(false);

        // Converts 4 dp to pixels, with 0.5 added before later int use; e.g. at density 2.0 this
        // gives 8.5.
        cornerRadius = getContext().getResources().getDisplayMetrics().density * 4f + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        overlayPath.reset();
        highlightPath.reset();

        // Add a rectangle to the overlay that covers the whole view
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);

        for (GuidePage.Highlight highlightRect : page.getHighlights()) {
            // The shared highlightPath is reset and refilled for each highlight, so it has to be
            // combined into the overlay before the next iteration reuses it.
            Path path = buildHighlightPath(highlightRect, highlightPath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // XOR with the full-view rectangle cuts each shape out of the overlay; where two
                // highlights overlap, the second XOR fills the overlap back in. Path.op needs
                // KitKat, so on older releases no holes are cut.
                overlayPath.op(path, Path.Op.XOR);
            }
        }

        canvas.drawPath(overlayPath, paint);
    }

    /**
     * Create a path with the shape of a highlighted area
     *
     * @param highlight Highlighted area
     * @param p         Path to use
     * @return Updated path
     */
    private Path buildHighlightPath(GuidePage.Highlight highlight, Path p) {
        p.reset();

        // A shape code outside these three cases leaves the path empty, so that highlight cuts no
        // hole.
        switch (highlight.getShape()) {
            case 33: // circle
                p.addCircle(highlight.getRect().centerX(), highlight.getRect().centerY(), highlight.getRadius(), Path.Direction.CW);
                break;
            case 34: // oval
                p.addOval(highlight.getRect(), Path.Direction.CW);
                break;
            case 35: // rounded rectangle
                p.addRoundRect(highlight.getRect(), cornerRadius, cornerRadius, Path.Direction.CW);
                break;
        }
        return p;
    }

    public void layoutTips() {
        for (GuidePage.Highlight highlightRect : page.getHighlights()) {
            if (highlightRect == null) {
                continue;
            }

            // A highlight gets a tip only when it has TipInfo and layoutRes is not -1.
            if ((highlightRect.getTip() != null) && (highlightRect.getTip().layoutRes != -1)) {
                addTipView(highlightRect.getTip(), highlightRect.getRect());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (page.getClickListener() != null) {
                float x = event.getX();
                float y = event.getY();

                // Only an ACTION_UP inside one of the page's touch rects calls the click listener
                // and dismisses. Returning there skips the outside listener and the cancel check
                // for that tap.
                for (RectF areaRect : page.getHighlightRects()) {
                    if (areaRect.contains(x, y)) {
                        page.getClickListener().onClick(this);
                        dismiss();
                        return super.onTouchEvent(event);
                    }
                }
            }

            if (page.getOutsideClickListener() != null) {
                page.getOutsideClickListener().onClick(this);
            }

            if (page.isCancelable()) {
                dismiss();
            }
        }

        // Consuming every event keeps touches from reaching the content beneath the overlay.
        return true;
    }

    /**
     * Remove this {@link GuideView} from its parent and notify the remove callback
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) this.getParent();

        if ((parent instanceof RelativeLayout) || (parent instanceof FrameLayout)) {
            parent.removeView(this);
        } else {
            // the parent is a wrapper: put its first child back in the wrapper's place

            parent.removeView(this);
            // After this view is removed, the wrapper's first child is reattached in the wrapper's
            // place using the wrapper's layout params.
            View app = parent.getChildAt(0);
            ViewGroup appParent = (ViewGroup) parent.getParent();
            appParent.removeView(parent);
            appParent.addView(app, parent.getLayoutParams());
        }

        // The callback runs only after removal, so a guide shown from it is added after this one
        // is gone.
        if (removeCallback != null) {
            removeCallback.onDismiss();
        }
    }

    public void addTipView(GuidePage.TipInfo tip, RectF area) {
        // Inflating against this view with attachToRoot false gives the tip
        // FrameLayout.LayoutParams built from its XML, which the cast below depends on.
        View tipView = LayoutInflater.from(getContext()).inflate(tip.layoutRes, this, false);
        int tipViewHeight = ViewMeasurer.measure(tipView);
        // Measured without constraints so getMeasuredWidth returns the tip's natural width, which
        // left placement subtracts.
        tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tipViewWidth = tipView.getMeasuredWidth();
        GuidePage.TipInfo.Margin tipMargin = tip.margin;

        if (tip.margin == null) {
            tipMargin = new GuidePage.TipInfo.Margin(0, 0, 0, 0);
        }

        FrameLayout.LayoutParams relativeLayoutParams = (FrameLayout.LayoutParams) tipView.getLayoutParams();

        // Gravity 2 ends the tip margin.right before area.left, and gravity 1 starts it
        // margin.left after area.right; e.g. area.left 300, width 120 and margin.right 10 give
        // leftMargin 170. Any other gravity uses the four margins as plain offsets within this
        // view.
        switch (tip.gravity) {
            case 2: // left of the highlighted area
                relativeLayoutParams.leftMargin = (int) (area.left - tipViewWidth - tipMargin.right);
                switch (tip.position) {
                    case 3: // aligned with the top
                        relativeLayoutParams.topMargin = (int) (area.top + tipMargin.top);
                        break;
                    case 4: // below the bottom
                        relativeLayoutParams.topMargin = (int) (area.bottom + tipMargin.top);
                        break;
                    // Without position 3 or 4 the top is just margin.top from the top of this
                    // view, not tied to the area.
                    default:
                        relativeLayoutParams.topMargin = tipMargin.top;
                }
                break;
            case 1: // right of the highlighted area
                relativeLayoutParams.leftMargin = (int) (area.right + tipMargin.left);
                switch (tip.position) {
                    case 3: // aligned with the top
                        relativeLayoutParams.topMargin = (int) (area.top + tipMargin.top);
                        break;
                    case 4: // below the bottom
                        relativeLayoutParams.topMargin = (int) (area.bottom + tipMargin.top);
                        break;
                    default:
                        relativeLayoutParams.topMargin = tipMargin.top;
                }
                break;
            default:
                relativeLayoutParams.leftMargin = tipMargin.left;
                relativeLayoutParams.topMargin = tipMargin.top;
                relativeLayoutParams.rightMargin = tipMargin.right;
                relativeLayoutParams.bottomMargin = tipMargin.bottom;
        }

        tipView.setLayoutParams(relativeLayoutParams);
        addView(tipView, relativeLayoutParams);

    }

    public void setRemoveCallback(DismissListener callback) {
        this.removeCallback = callback;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
