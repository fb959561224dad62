package c.l.e.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import c.l.e.entry.NavigationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The nine-cell lucky grid of LotteryDialog. The configs come in grid order (row by row, index 4 the
 * centre GO cell); the eight outer cells are walked clockwise from the top-left, so step k of the
 * walk is prize k of the server's list. A tap on GO asks the listener to draw; {@link #startSpin()} then runs
 * the highlight round the ring a few times and stops on step mLuckNum, and the finish callback
 * follows. {@link #disableDraw()} switches the grid off when the draw time is over.
 */
public class LotteryView extends View {
    /** Grid cells in the clockwise order of the walk. */
    private static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};
    private static final int ROUNDS = 3;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private List<NavigationConfig.DataBeanX.LuckConf> luckConfs = new ArrayList<>();
    private boolean isDraw;
    private boolean disabled;
    private int mLuckNum;
    private int current = -1;
    private int stepsLeft;
    private OnLuckyClickListener luckyClickListener;
    private OnLotteryFinishCallBack finishCallBack;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % RING.length;
            stepsLeft--;
            invalidate();
            if (stepsLeft > 0) {
                // slows down over the last round
                postDelayed(this, stepsLeft > RING.length ? 60 : 60 + (RING.length - stepsLeft) * 40);
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finishCallBack != null) {
                            finishCallBack.onLotteryFinished();
                        }
                    }
                }, 500);
            }
        }
    };

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.rgb(120, 40, 0));
    }

    public void setLuckConfs(List<NavigationConfig.DataBeanX.LuckConf> luckConfs) {
        this.luckConfs = luckConfs;
        invalidate();
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public void setmLuckNum(int luckNum) {
        mLuckNum = luckNum;
    }

    public void setOnLuckyClickLinster(OnLuckyClickListener listener) {
        luckyClickListener = listener;
    }

    public void setOnLotteryFinishCallBack(OnLotteryFinishCallBack callBack) {
        finishCallBack = callBack;
    }

    /**
     * Starts the walk; it ends on step mLuckNum.
     */
    public void startSpin() {
        removeCallbacks(step);
        stepsLeft = ROUNDS * RING.length + Math.floorMod(mLuckNum - current - 1, RING.length) + 1;
        post(step);
    }

    /**
     * Switches the grid off: GO no longer draws.
     */
    public void disableDraw() {
        disabled = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float w = getWidth() / 3f;
            float h = getHeight() / 3f;
            if (event.getX() >= w && event.getX() < 2 * w && event.getY() >= h && event.getY() < 2 * h) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!isDraw && !disabled && luckyClickListener != null) {
            luckyClickListener.onLuckyClick(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        float gap = Math.min(w, h) * 0.04f;
        textPaint.setTextSize(h * 0.2f);
        int lit = current >= 0 ? RING[current] : -1;
        for (int i = 0; i < 9; i++) {
            cell.set(i % 3 * w + gap, i / 3 * h + gap, (i % 3 + 1) * w - gap, (i / 3 + 1) * h - gap);
            if (i == 4) {
                cellPaint.setColor(disabled ? Color.GRAY : Color.rgb(229, 57, 53));
            } else {
                cellPaint.setColor(i == lit ? Color.rgb(255, 193, 7) : Color.rgb(255, 243, 214));
            }
            canvas.drawRoundRect(cell, gap * 2, gap * 2, cellPaint);
            if (i == 4) {
                textPaint.setColor(Color.WHITE);
                canvas.drawText("GO", cell.centerX(), cell.centerY() + textPaint.getTextSize() / 3, textPaint);
                textPaint.setColor(Color.rgb(120, 40, 0));
            } else if (i < luckConfs.size() && luckConfs.get(i) != null) {
                NavigationConfig.DataBeanX.LuckConf conf = luckConfs.get(i);
                canvas.drawText(text(conf.getMsg1()), cell.centerX(), cell.centerY() - textPaint.getTextSize() * 0.2f, textPaint);
                canvas.drawText(text(conf.getMsg2()), cell.centerX(), cell.centerY() + textPaint.getTextSize(), textPaint);
            }
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public interface OnLuckyClickListener {
        void onLuckyClick(boolean isStart);
    }

    public interface OnLotteryFinishCallBack {
        void onLotteryFinished();
    }
}
