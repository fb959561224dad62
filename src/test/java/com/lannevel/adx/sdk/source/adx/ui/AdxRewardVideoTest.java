/*
 * Drives the ADX reward video against a StubServer, first through AdManager and then through the
 * ADX manager directly. setUp starts the server and sets this device's state so slot 82100 is
 * served only by "adx". It then starts the ad SDKs and waits for the ADX config before building a
 * host activity. Each test builds the activity it expects to be started from the recorded intent
 * and drives it by advancing the main looper or clicking views. Tracking pixels are checked
 * afterwards from the requests the server recorded.
 */
package com.lannevel.adx.sdk.source.adx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.network.Waits;
import c.l.e.ad.AdManager;
import stub.StubServer;

/**
 * The ADX reward video screen on a bid from the ad server, also reached through
 * AdManager.showRewardVideo when the config picks the ADX source.
 */
@RunWith(RobolectricTestRunner.class)
public class AdxRewardVideoTest {
    private StubServer server;
    private Activity host;
    /**
     * Listener callbacks in arrival order; JUnit 4 creates a new test instance per test method, so
     * the list starts empty in each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The server keeps state per device id, and its config route reads "adx.so.<slot>" to list
        // a slot's sources (default "tt"), so this makes "adx" the only source of slot 82100.
        server.device(GlobalConfig.getDeviceId(RuntimeEnvironment.getApplication())).state.put("adx.so.82100", "adx");
        AdManager.getInstance().initAdSdk();
        // The show and load calls below depend on the ADX config being loaded, so setUp blocks
        // until the manager has one.
        Waits.until(() -> AdTool.getAdTool().getAdxManager().getConfig());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The bid route gives tracker URLs ending in "&e=imp", "&e=click" or "&e=finishplay", so
     * matching the "e" parameter of any recorded /sdk/track request tells which tracker fired.
     */
    private boolean tracked(String event) {
        for (StubServer.Request r : server.requests("/sdk/track")) {
            if (event.equals(r.param("e"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void videoFromTheAdServerRewardsWhenItsTimeIsUpThenCloses() {
        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
            @Override
            public void onAdShow(String arg) {
                heard.add("show " + arg);
            }

            @Override
            public void onReward(String arg) {
                heard.add("reward " + arg);
            }

            @Override
            public void onClose(String arg, boolean reward) {
                heard.add("close " + arg + " " + reward);
            }

            @Override
            public void onError(String arg) {
                heard.add("error " + arg);
            }
        }, host, "level_3", "game");
        // The activity is only started after the ad request completes, so the test polls for the
        // recorded intent instead of reading it at once.
        Intent intent = Waits.until(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        RewardVideoActivity screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        // Runs the tasks the screen posted to the main looper so the countdown and ad texts are
        // filled in before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The server's default video length is 15 s, so the label reads "15秒", or "14秒" if one
        // tick has already run.
        assertTrue(((TextView) screen.findViewById(R.id.reward_ad_countdown)).getText().toString().matches("1[45]秒"));
        // The server numbers ads per device starting at 1, so the first ad served here is titled
        // "ADX ad 1" and the screen prefixes "(广告)".
        assertEquals("(广告)ADX ad 1", ((TextView) screen.findViewById(R.id.reward_ad_ad_bottom_bar_info_description)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.reward_ad_cover).getVisibility());

        // Advances the paused main looper's clock by the full 15 s, so the countdown ends: the end
        // cover shows and the reward fires, but close has not been called yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reward_ad_cover).getVisibility());
        assertEquals(List.of("show level_3", "reward level_3"), heard);

        // Closing after the reward reports close with reward true and finishes the screen; the imp
        // and finishplay trackers are sent asynchronously, hence the wait that follows.
        screen.findViewById(R.id.reward_ad_close).performClick();
        assertEquals(List.of("show level_3", "reward level_3", "close level_3 true"), heard);
        assertTrue(screen.isFinishing());
        Waits.until(() -> tracked("imp") && tracked("finishplay"));
    }

    @Test
    public void landscapeVideoOpensItsLandingPageOnClick() {
        // A one-element array lets the anonymous listener hand the ad out, since a captured local
        // must be effectively final.
        final LiquidRewardVideoAd[] loaded = new LiquidRewardVideoAd[1];
        // Orientation 2 is expected to open the landscape screen, which the assertion on the
        // started intent checks.
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(82100).setOrientation(2).setAdCount(1).build();
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(slot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                loaded[0] = ad;
            }
        });
        Waits.until(() -> loaded[0]).showRewardVideoAd(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        RewardVideoLandscapeActivity screen = Robolectric.buildActivity(RewardVideoLandscapeActivity.class, intent).setup().get();

        // With no "adx.action" in the device's state the server serves action 2, which is none of
        // 5, 9 or 10, so the click should open the ad's link as a web page in X5WebViewActivity,
        // with "from" set to "adx".
        screen.findViewById(R.id.reward_ad_bottom_bar_action).performClick();

        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("adx", landing.getStringExtra("from"));
        Waits.until(() -> tracked("click"));
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, landing).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.wv_oauth)).getView())
                .getLastLoadedUrl().startsWith("http://adx-land.example/ad/"));
    }
}
