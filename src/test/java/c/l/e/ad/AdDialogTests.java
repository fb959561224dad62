package c.l.e.ad;

import android.app.Activity;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import app.network.Waits;
import app.utils.ClickUtils;
import stub.StubServer;

/** What the ad dialog tests share: the ad SDKs started on the stand-in server with a feed ad ready, and taps. */
final class AdDialogTests {
    private AdDialogTests() {
    }

    /** Starts the ad SDKs as the app does and warms the feed ads as the home screen does. */
    static Activity startAds(StubServer server) {
        AdManager.getInstance().initAdSdk();
        Waits.until(() -> AdTool.getAdTool().getAdxManager().getConfig());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().initFeedSlot(host);
        Waits.until(() -> AdManager.getInstance().loadFeedAd());
        return host;
    }

    /** A tap that ClickUtils' one-second guard lets through. */
    static void tap(View view) {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }
}
