/*
 * Draws outlined text by keeping a second TextView whose paint strokes the glyphs, and keeping it
 * in step with this view. That copy receives the layout params as they are set, the current text
 * and the same measure specs before each measure, and the same bounds on layout. It is then drawn
 * onto the canvas under this view's own filled text. The copy is not added to a parent here, so
 * these calls are what size and place it.
 */
package c.l.e.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView with an outline: borderText draws the same text stroked behind it, in its own
 * colour (set by the caller through borderText.setTextColor).
 */
public class StrokeTextView extends TextView {
    public TextView borderText;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attrs, so it reads the same XML text attributes as this view.
        borderText = new TextView(context, attrs);
        TextPaint paint = borderText.getPaint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        // The text is set only when it differs, so an unchanged text is not set again on every
        // measure pass.
        if (!text.equals(borderText.getText())) {
            borderText.setText(text);
        }
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn first so the filled text from super.onDraw lands on top of it.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
