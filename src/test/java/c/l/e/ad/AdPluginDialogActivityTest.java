/*
 * Checks AdEmptyActivity and AdPluginDialogActivity against a StubServer, with the ad SDKs and a
 * feed ad started by AdDialogTests.startAds. One path starts AdEmptyActivity with a show-reward
 * game event and follows it to the level reward dialog. The others start the dialog from a host
 * activity in plain and cash-out modes. Each test checks the visible text and, where a reward is
 * claimed, what savedVideoType reads from the game_activity_save_reward requests.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.network.Waits;
import c.l.e.game.entity.LiquidGameEvent;
import c.l.e.home.HomeActivity;
import c.l.hz.R;
import stub.StubServer;

/** The game service's reward video screen and the level reward dialog, with the reward claimed on the server. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginDialogActivityTest {
    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        host = AdDialogTests.startAds(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The level's reward as the server saved it ("auto" after the game's own video, "no_auto" after the dialog's). */
    private String savedVideoType(int index) {
        // Reads data.video_type from the JSON body of the index-th saved-reward request.
        return server.requests("/activity/game_activity_save_reward").get(index).json.getAsJsonObject("data").get("video_type").getAsString();
    }

    @Test
    public void videoWithoutAGameScreenOpensThePassedLevelsRewardDialog() {
        // Level 7, passed. Without a game screen the reward is saved as "auto" and the reward
        // dialog opens next.
        AdEmptyActivity.start(new LiquidGameEvent(LiquidGameEvent.METHOD_SHOW_REWARD, 0), 7L, 2, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AdEmptyActivity screen = Robolectric.buildActivity(AdEmptyActivity.class, intent).setup().get();

        // Waits.until returns the awaited value, here the next started intent once there is one.
        Intent started = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(screen.isFinishing());
        assertEquals(AdPluginDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("level", 0));
        assertTrue(started.getBooleanExtra("isPass", false));
        assertEquals("auto", savedVideoType(0));
        AdPluginDialogActivity dialog = Robolectric.buildActivity(AdPluginDialogActivity.class, started).setup().get();
        assertEquals("恭喜获得240金币", text(dialog, R.id.coin_title));
        assertEquals("奖励已翻倍", text(dialog, R.id.desc));
    }

    @Test
    public void watchedVideoDoublesTheLevelRewardThenNextGoesBackToTheGame() {
        // A reward of 100 coins at level 5 in plugin_game mode.
        AdPluginDialogActivity.startAdDialogActivity(host, "恭喜获得100金币", false, "plugin_game", 5, 0, false);
        AdPluginDialogActivity dialog = Robolectric.buildActivity(AdPluginDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("看视频3～5倍领取", dialog.lookVideo.getText().toString());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ad_view)).getChildCount());

        AdDialogTests.tap(dialog.lookVideo);

        Waits.until(() -> dialog.lookVideo.getVisibility() == View.GONE);
        assertEquals("奖励已翻倍", text(dialog, R.id.desc));
        assertEquals("恭喜获得200金币", text(dialog, R.id.coin_title));
        // After the dialog's own video the saved type is no_auto, and the reward doubles from 100
        // to 200.
        assertEquals("no_auto", savedVideoType(0));
        // Four seconds let the goNext countdown finish before the link is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("领奖开始下一关", dialog.goNext.getText().toString());
        AdDialogTests.tap(dialog.goNext);
        assertEquals(HomeActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cashOutModeSendsThePlayerToTheMyTab() {
        // plugin_game_red with argument 1 turns the video button into a cash-out button and hides
        // goNext.
        AdPluginDialogActivity.startAdDialogActivity(host, "恭喜获得100金币", false, "plugin_game_red", 5, 1, false);
        AdPluginDialogActivity dialog = Robolectric.buildActivity(AdPluginDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("去提现", dialog.lookVideo.getText().toString());
        assertEquals(View.GONE, dialog.goNext.getVisibility());

        AdDialogTests.tap(dialog.lookVideo);

        Intent home = shadowOf(dialog).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // currIndex 3 selects the "my" tab on HomeActivity.
        assertEquals(3, home.getIntExtra("currIndex", 0));
    }
}
