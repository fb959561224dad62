/*
 * Checks AdAppDialogActivity against a StubServer, with the ad SDKs started and a feed ad loaded
 * by AdDialogTests.startAds. open starts the dialog from a host activity with a fixed title, cash
 * 1.5 and 25000 coins, then builds the started intent into a resumed activity. Taps go through
 * AdDialogTests.tap so the click guard lets them pass, and server effects are polled with
 * Waits.until. The three-second countdown is run off with idleFor before a close control is used.
 * tearDown resets the navigation config and TTRewardVideoAd's skip flag, which single tests
 * change.
 */
package c.l.e.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.melneza.baseutils.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.network.NavigationLoader;
import app.network.Waits;
import app.utils.AdRewardHelper;
import c.l.e.GameApplication;
import c.l.e.home.CardMainActivity;
import c.l.hz.R;
import stub.StubServer;

/** The reward dialog, its feed ad, its watch-a-video-to-double button and its close paths. */
@RunWith(RobolectricTestRunner.class)
public class AdAppDialogActivityTest {
    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        host = AdDialogTests.startAds(server);
    }

    @After
    public void tearDown() {
        GameApplication.navigation = null;
        TTRewardVideoAd.setSkip(false);
        server.stop();
    }

    private AdAppDialogActivity open(int from, String cardNum) {
        // Cash 1.5 and 25000 coins feed the balance line. from picks the reward type, and cardNum
        // reaches the double-reward request.
        AdAppDialogActivity.startAdDialogActivity(host, "刮中30金币", false, from, cardNum, 1.5, 25000);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AdAppDialogActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardRewardIsDoubledAfterAWatchedVideoAndCloseOpensTheCards() {
        server.device(GlobalConfig.getInstance().getDeviceId()).cash = 1.5;
        server.device(GlobalConfig.getInstance().getDeviceId()).coins = 25000;
        AdAppDialogActivity dialog = open(AdRewardHelper.TYPE_CASH, "card-7");
        assertEquals("刮中30金币", text(dialog, R.id.coin_title));
        // 25000 coins at 100000 per yuan add 0.25 to the 1.5 cash, giving 1.75元.
        assertEquals("1.75元", text(dialog, R.id.balance));
        // The single child is the feed ad loaded in setUp.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ad_view)).getChildCount());
        assertEquals(View.VISIBLE, dialog.lookVideo.getVisibility());

        AdDialogTests.tap(dialog.lookVideo);

        // The button hides once the double reward is granted. The title then reads 50金币 while the
        // balance stays the same.
        Waits.until(() -> dialog.lookVideo.getVisibility() == View.GONE);
        assertEquals("50金币", text(dialog, R.id.coin_title));
        assertEquals("1.75元", text(dialog, R.id.balance));
        assertEquals("card-7", server.requests("/lottery/get_double_reward").get(0).param("card_num"));
        // close_video is reported separately and may arrive after the button hides, so it is
        // awaited on its own.
        Waits.until(() -> !server.requests("/lottery/close_video").isEmpty());
        assertEquals("card_double_video", server.requests("/lottery/close_video").get(0).param("lottery_type"));

        // Runs off the three-second countdown so that the close control works.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AdDialogTests.tap(dialog.findViewById(R.id.back_timer));
        // Closing a card reward opens CardMainActivity and finishes the dialog.
        assertEquals(CardMainActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theGoNextLinkClosesTheDialogOnceItsCountdownEnds() {
        AdAppDialogActivity dialog = open(AdRewardHelper.TYPE_CASH, "card-9");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once the countdown ends, the link shows the finish_rewrd string.
        assertEquals(dialog.getString(R.string.finish_rewrd), dialog.goNext.getText().toString());

        AdDialogTests.tap(dialog.goNext);

        assertTrue(dialog.isFinishing());
    }

    @Test
    public void skippedVideoLeavesTheRewardAsItWas() {
        // setSkip(true) makes the reward video report a skip.
        TTRewardVideoAd.setSkip(true);
        AdAppDialogActivity dialog = open(AdRewardHelper.TYPE_CASH, "card-8");

        AdDialogTests.tap(dialog.lookVideo);

        Waits.until(() -> "跳过视频，奖励翻倍失败".equals(ShadowToast.getTextOfLatestToast()));
        // A skipped video leaves the button visible and sends no double-reward request.
        assertEquals(View.VISIBLE, dialog.lookVideo.getVisibility());
        assertTrue(server.requests("/lottery/get_double_reward").isEmpty());
    }

    @Test
    public void closingAPluginRewardOnEveryFifthLevelFromNinePlaysAVideoFirst() {
        // Level 14 lies on the every-fifth-from-nine schedule (9, 14, 19, …). The navigation
        // config must be loaded before the dialog opens.
        server.device(GlobalConfig.getInstance().getDeviceId()).level = 14;
        NavigationLoader.loadNavigationConfig(config -> GameApplication.navigation = config);
        Waits.until(() -> GameApplication.navigation);
        AdAppDialogActivity dialog = open(AdRewardHelper.TYPE_PLUGIN, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AdDialogTests.tap(dialog.findViewById(R.id.back_timer));

        // Closing toasts first, then finishes, then reports a game_activity_video request with
        // video_type completeauto.
        assertEquals("看完视频继续闯关", ShadowToast.getTextOfLatestToast());
        Waits.until(() -> dialog.isFinishing());
        Waits.until(() -> !server.requests("/activity/game_activity_video").isEmpty());
        assertEquals("completeauto", server.requests("/activity/game_activity_video").get(0).param("video_type"));
    }
}
