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
import stub.StubServer;

/** Issue 3 job 6: the ADX reward video screen on a bid from the ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdxRewardVideoTest {
    private StubServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), false);
        Waits.until(() -> AdTool.getAdTool().getAdxManager().getConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads a video as the union layer does, shows it from an activity, returns the started screen's intent. */
    private Intent showVideo(int orientation) {
        final LiquidRewardVideoAd[] loaded = new LiquidRewardVideoAd[1];
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(82100).setOrientation(orientation).setAdCount(1).build();
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(slot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                heard.add("error " + code);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                loaded[0] = ad;
            }
        });
        LiquidRewardVideoAd ad = Waits.until(() -> loaded[0]);
        ad.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onAdClose() {
                heard.add("close");
            }

            @Override
            public void onVideoComplete() {
                heard.add("complete");
            }

            @Override
            public void onRewardVerify() {
                heard.add("reward");
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showRewardVideoAd(host);
        return shadowOf(host).getNextStartedActivity();
    }

    private boolean tracked(String event) {
        for (StubServer.Request r : server.requests("/sdk/track")) {
            if (event.equals(r.param("e"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void videoRewardsWhenItsTimeIsUpThenCloses() {
        Intent intent = showVideo(1);
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        RewardVideoActivity screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((TextView) screen.findViewById(R.id.reward_ad_countdown)).getText().toString().matches("1[45]秒"));
        assertEquals("ADX ad 1", ((TextView) screen.findViewById(R.id.reward_ad_ad_bottom_bar_info_description)).getText().toString().replace("(广告)", ""));
        assertEquals(View.GONE, screen.findViewById(R.id.reward_ad_cover).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reward_ad_cover).getVisibility());
        assertEquals(List.of("show", "complete", "reward"), heard);

        screen.findViewById(R.id.reward_ad_close).performClick();
        assertEquals(List.of("show", "complete", "reward", "close"), heard);
        assertTrue(screen.isFinishing());
        Waits.until(() -> tracked("imp") && tracked("finishplay"));
    }

    @Test
    public void landscapeVideoOpensItsLandingPageOnClick() {
        Intent intent = showVideo(2);
        assertEquals(RewardVideoLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        RewardVideoLandscapeActivity screen = Robolectric.buildActivity(RewardVideoLandscapeActivity.class, intent).setup().get();

        screen.findViewById(R.id.reward_ad_bottom_bar_action).performClick();

        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("adx", landing.getStringExtra("from"));
        assertTrue(landing.getStringExtra("url").startsWith("http://adx-land.example/ad/"));
        Waits.until(() -> tracked("click"));
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, landing).setup().get();
        assertEquals(landing.getStringExtra("url"), shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.wv_oauth)).getView()).getLastLoadedUrl());
    }
}
