package c.l.e.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.lottery.dialog.CountdownFormatter;
import c.l.hz.R;

/**
 * One cell of the red-packet grid: the packet image with its countdown below, or the ready text
 * once the packet is open.
 */
public class TinyRedPackItemView extends FrameLayout {
    private final ImageView redPackImageView;
    private final TextView countText;

    public TinyRedPackItemView(Context context) {
        this(context, null);
    }

    public TinyRedPackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPackImageView = new ImageView(context);
        redPackImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(redPackImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countText = new TextView(context);
        countText.setTextSize(10);
        countText.setTextColor(0xFFFFFFFF);
        addView(countText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * needTime seconds left of totalTime; 0 shows the packet as ready.
     */
    public void setCountTime(int needTime, long totalTime) {
        countText.setText(needTime > 0 ? formatTime(needTime)
                : getResources().getString(R.string.red_packets_state_finished));
    }

    public ImageView getRedPackImageView() {
        return redPackImageView;
    }

    public void setRedPackImg(int res) {
        redPackImageView.setImageResource(res);
    }

    /** Seconds as "mm:ss". */
    public static String formatTime(int seconds) {
        return CountdownFormatter.formatClock(seconds);
    }
}
