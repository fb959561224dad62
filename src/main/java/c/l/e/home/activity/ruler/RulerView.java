package c.l.e.home.activity.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Draws a millimetre scale down its left edge, starting at its top: a tick each millimetre, a longer
 * one each 5 mm and a numbered one each centimetre. The scale comes from the display's vertical dpi.
 */
public class RulerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pixelsPerMm;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        pixelsPerMm = metrics.ydpi / 25.4f;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        paint.setTextSize(4 * pixelsPerMm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int mm = 0; mm * pixelsPerMm <= getHeight(); mm++) {
            float y = mm * pixelsPerMm;
            float length = mm % 10 == 0 ? 8 : mm % 5 == 0 ? 6 : 4;
            canvas.drawLine(0, y, length * pixelsPerMm, y, paint);
            if (mm % 10 == 0 && mm > 0) {
                canvas.drawText(String.valueOf(mm / 10), 9 * pixelsPerMm, y + paint.getTextSize() / 3, paint);
            }
        }
    }
}
