package app.network;

import android.os.Looper;

import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a value shows up (HTTP replies arrive from OkHttp's threads), at most ten seconds. */
public final class Waits {
    private Waits() {
    }

    public static <T> T until(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        T result;
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
