/*
 * Covers feed ads through AdManager and the union waterfall, which the server configures as
 * "tt,gdt" for feed slot 84001. Failures are injected with static load-error setters on the
 * TTAdNative and NativeExpressAD classes. Because those setters are static, tearDown clears both
 * so an error cannot leak into the next test. The tests cover the first source filling, TT failing
 * so GDT fills, and both failing so the async load reports an error.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.nativ.NativeExpressAD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import c.l.e.ad.AdManager;
import stub.StubServer;

/** Feed ads through AdManager.initFeedSlot / loadFeedAd and the waterfall. */
@RunWith(RobolectricTestRunner.class)
public class UnionFeedAdTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = UnionTests.startAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TTAdNative.setLoadError(null);
        NativeExpressAD.setLoadError(null);
        server.stop();
    }

    /** The text the user sees in the ad's view once it is in a dialog's container. */
    private static String shownText(UnionFeedAd ad) {
        // Follows first children down to the first view that is not a ViewGroup and reads it as a
        // TextView; an empty group gives a null child, so getText would then throw
        // NullPointerException.
        View view = ad.getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    /** Starts the feed slot as the home screen does, then takes an ad as a dialog does. */
    private UnionFeedAd showFeedAd(String filledBy) throws Exception {
        AdManager.getInstance().initFeedSlot(activity);
        // loadFeedAd is called only after the server has recorded a "uad_fill" event from the
        // expected source, so an ad from that source is ready to be taken.
        UnionTests.await(() -> UnionTests.received(server, "uad_fill", filledBy));
        UnionFeedAd ad = AdManager.getInstance().loadFeedAd();
        FrameLayout container = new FrameLayout(activity);
        // The ad's view is attached to a container before render, in the same order a dialog uses.
        container.addView(ad.getView());
        ad.render();
        return ad;
    }

    @Test
    public void feedAdComesFromTheFirstSource() throws Exception {
        assertEquals("TT ad", shownText(showFeedAd("tt")));
    }

    @Test
    public void failingFirstSourceHandsOnToTheNext() throws Exception {
        TTAdNative.setLoadError("no fill");

        assertEquals("GDT ad", shownText(showFeedAd("gdt")));
        // The server should have recorded TT's error and GDT's impression; the two events may
        // arrive in either order.
        UnionTests.await(() -> UnionTests.received(server, "uad_error", "tt") && UnionTests.received(server, "uad_impress", "gdt"));
    }

    @Test
    public void emptyWaterfallReportsTheLastError() throws Exception {
        TTAdNative.setLoadError("no fill");
        NativeExpressAD.setLoadError("no ad");
        final List<String> errors = new ArrayList<>();
        // Slot 84001 is the feed slot whose waterfall the server lists as tt then gdt.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(84001).setAdCount(1).build();

        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(slot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                errors.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                errors.add(message);
            }
        });

        UnionTests.await(() -> !errors.isEmpty());
        // Both sources fail, and the listener gets GDT's "no ad", the error of the last source
        // tried, rather than TT's "no fill".
        assertEquals("no ad", errors.get(0));
    }
}
