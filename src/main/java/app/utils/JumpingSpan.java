/*
 * Makes the spanned text bounce by shifting its baseline with an endlessly repeating
 * ValueAnimator. The animator is created lazily on the first draw or measure pass, sized from the
 * paint's ascent, and each animation frame stores its value in shift, which the next pass writes
 * into the paint. Each frame also invalidates the TextView so it redraws. Once the view is gone or
 * detached, the animator is cancelled and cleared, so a later pass builds a new one.
 */
package app.utils;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class JumpingSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {

    private int startDelay = 0, duration;
    private float range;
    /**
     * Latest animated offset in pixels, copied into TextPaint.baselineShift on every draw and
     * measure pass.
     */
    private int shift = 0; // baseline shift
    private WeakReference<TextView> viewRef;
    private ValueAnimator animator;

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        startAnimator(textPaint.ascent());
        textPaint.baselineShift = shift;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        super.updateMeasureState(textPaint);
        startAnimator(textPaint.ascent());
        textPaint.baselineShift = shift;
    }

    /**
     * Runs on every draw and measure pass, but the null check means only the first pass after
     * creation or cancellation builds an animator.
     */
    private void startAnimator(float start) {
        if (animator != null) {
            return;
        }
        shift = 0;
        // Ascent is negative, so the end value shifts text upward; the cast comes before the
        // integer division, e.g. ascent -27.5 gives -27 and then -13.
        animator = ValueAnimator.ofInt(0, (int) start / 2);
        animator.setDuration(duration).setStartDelay(startDelay);
        animator.setInterpolator(new SineInterpolator(range));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final TextView view = viewRef != null ? viewRef.get() : null;
        if (view != null && isAttached(view)) {
            updateShift(animation, view);
        } else {
            // Clearing the reference lets the next draw or measure pass start a fresh animator
            // instead of returning early.
            animation.cancel();
            animator = null;
        }
    }

    private void updateShift(final ValueAnimator animation, final TextView view) {
        if (isAttached(view)) {
            shift = (int) animation.getAnimatedValue();
            Log.e("gac", "shift:" + shift);
            view.invalidate();
        }
    }

    /**
     * Before KitKat there is no isAttachedToWindow, so having a parent is used as the test.
     */
    private static boolean isAttached(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        return view.getParent() != null;
    }

    private static class SineInterpolator implements TimeInterpolator {
        private final float range;

        public SineInterpolator(final float range) {
            this.range = Math.abs(range);
            Log.e("gac", "animRange:" + range);
        }

        @Override
        public float getInterpolation(final float input) {
            // Progress past range stays at 0, so the text rests for the remainder of each cycle;
            // e.g. range 0.5 rises and falls over the first half only.
            if (input > range) {
                return 0;
            }
            // sin(pi * input / range) goes 0, 1, 0 across [0, range]; with range 0.5, input 0.25
            // gives sin(pi/2) = 1, the full shift.
            double radians = Math.PI * (input / range);
            Log.e("gac", "radians:" + Math.sin(radians)); // val 0 - 1
            return (float) Math.sin(radians);
        }
    }
}
