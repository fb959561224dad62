/*
 * A drawing view that covers its area with an opaque bitmap mask and clears the mask wherever the
 * finger moves. onSizeChanged builds the mask bitmap and its canvas at the view's size and paints
 * them, and setWatermark repaints the mask once it exists. onTouchEvent strokes the finger path
 * onto the mask canvas with a clearing paint; on each lift checkErased counts fully transparent
 * pixels, reports the share, and once the threshold is met clears the whole mask and stops taking
 * touches. onDraw only copies the mask to the screen, so whatever lies behind the view shows
 * through the cleared pixels.
 */
package app.lottery.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scratch-off layer: a grey mask with a watermark drawn over what lies beneath. The finger erases
 * the mask along its path; when the erased share reaches maxPercent the listener hears onErased,
 * once. onProgress reports the erased share after each stroke.
 */
public class ScratchView extends View {
    /**
     * Alpha is FF, so unerased mask pixels never count as clear in checkErased.
     */
    private static final int MASK_COLOR = 0xFFC0C0C0;

    /**
     * With the CLEAR mode set below, every pixel under a stroke gets alpha 0 whatever the paint
     * colour, and alpha 0 is what checkErased counts; the round cap makes a lone tap clear a round
     * dot 60 px wide.
     */
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Drawable watermark;
    /**
     * Threshold in whole percent, compared with >= after each lift: 0 ends the scratch on the
     * first lift, and a value above 100 is never reached.
     */
    private int maxPercent = 70;
    /**
     * Latched true once the threshold is met and never reset here, which is what keeps onErased to
     * a single call.
     */
    private boolean erased;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;
    private EraseStatusListener listener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setColor(Color.TRANSPARENT);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStrokeWidth(60f);
    }

    /**
     * Width in pixels; it applies to strokes drawn after the call, and cleared areas already on
     * the mask stay as they are.
     */
    public void setEraserSize(float size) {
        eraser.setStrokeWidth(size);
    }

    public void setMaxPercent(int percent) {
        maxPercent = percent;
    }

    /**
     * When the mask already exists it is repainted at once, and the repaint refills it grey, so
     * any scratching done so far is lost.
     */
    public void setWatermark(int resId) {
        watermark = getResources().getDrawable(resId);
        if (maskBitmap != null) {
            drawMask();
            invalidate();
        }
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so a collapsed view keeps its old
        // mask; each real resize builds a fresh mask and so discards earlier strokes.
        if (w > 0 && h > 0) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            drawMask();
        }
    }

    private void drawMask() {
        // Fills every pixel with the opaque grey, which wipes earlier strokes before the watermark
        // is drawn on top.
        maskBitmap.eraseColor(MASK_COLOR);
        if (watermark != null) {
            // The watermark is stretched to the whole mask, whatever its own size.
            watermark.setBounds(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            watermark.draw(maskCanvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unclaimed before the first layout and after the full
        // erase.
        if (maskBitmap == null || erased) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                // Clears a dot even if the finger lifts without moving.
                maskCanvas.drawPoint(x, y, eraser);
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke: the curve bends toward the previous point and ends halfway
                // to the new one, e.g. last (0,0) and now (20,10) end the segment at (10,5); the
                // whole path since DOWN is redrawn, which does no harm because cleared pixels stay
                // cleared.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                maskCanvas.drawPath(path, eraser);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Covers the gap between the last midpoint and the point where the finger left.
                path.lineTo(x, y);
                maskCanvas.drawPath(path, eraser);
                path.reset();
                // The erased share is measured only on lift, not during the move.
                checkErased();
                break;
            default:
                // Other actions are consumed without moving lastX or redrawing.
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void checkErased() {
        int w = maskBitmap.getWidth();
        int h = maskBitmap.getHeight();
        // One int per pixel, e.g. 648,000 for a 1080 by 600 view, read afresh on every lift.
        int[] pixels = new int[w * h];
        maskBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int clear = 0;
        for (int pixel : pixels) {
            // Only pixels with alpha exactly 0 count, so partly transparent anti-aliased stroke
            // edges do not.
            if (Color.alpha(pixel) == 0) {
                clear++;
            }
        }
        // The long multiply keeps clear * 100 from overflowing int on large masks; the division
        // truncates, e.g. 3,999 clear of 10,000 gives 39.
        int percent = (int) (clear * 100L / pixels.length);
        if (listener != null) {
            listener.onProgress(percent);
        }
        if (percent >= maxPercent) {
            erased = true;
            // Clears the rest of the mask at once so all of the content beneath shows.
            maskBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (listener != null) {
                listener.onErased(this);
            }
        }
    }

    public interface EraseStatusListener {
        void onProgress(int percent);

        void onErased(View view);
    }
}
