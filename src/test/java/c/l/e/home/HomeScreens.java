package c.l.e.home;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the launcher screen for a test and closes what a test started, so old pages stop listening. */
public final class HomeScreens {
    private static final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    private HomeScreens() {
    }

    public static ActivityController<HomeActivity> launch() {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(screen);
        return screen;
    }

    /** Launches and waits until the tabs from the server are in the bottom bar. */
    public static HomeActivity launchWithTabs() throws InterruptedException {
        HomeActivity home = launch().get();
        waitFor(() -> home.bottomNavigationView != null && home.bottomNavigationView.getChildCount() > 0);
        return home;
    }

    /** Runs the main thread (its clock a little further each round) until done, for at most about six seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void closeAll() {
        for (ActivityController<HomeActivity> screen : started) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        started.clear();
    }
}
