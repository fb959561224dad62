/*
 * Robolectric tests of passing a level through the page bridge's setGamePass, which returns the
 * new level number. levelPassWindow finds the window by its image among the views added to the
 * home screen's window manager. reported() waits for the first game_activity_user_stat request
 * marked is_reward 1 and returns its data. From level 0, the window needs a tap, and a second tap
 * during the claim still yields a single rewarded report. From level 4, passing level 5 reports
 * after a delay, opens the reward dialog without a video, and then shows the withdraw pop.
 */
package c.l.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import c.l.e.ad.AdAppDialogActivity;
import c.l.hz.R;
import stub.StubServer;

/**
 * A passed level (setGamePass) shows the level-pass window, fetches the level reward,
 * updates the bottom bar and opens the reward dialog; level 1 waits for a tap, a cash level reports
 * by itself and then shows the first-withdraw pop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestKit.ScriptLog.class)
public class LevelPassTest {
    private GameTestKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new GameTestKit();
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    private View levelPassWindow() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(kit.home.getWindowManager())).getViews();
        for (View v : views) {
            if (v.findViewById(R.id.img_level_pass) != null) {
                return v;
            }
        }
        return null;
    }

    private JsonObject reported() throws Exception {
        // The report is sent from another thread, so the wait comes before the lookup.
        GameTestKit.waitUntil(() -> kit.server.requests("/activity/game_activity_user_stat").stream()
                .anyMatch(r -> r.json.getAsJsonObject("data").get("is_reward").getAsInt() == 1));
        StubServer.Request r = kit.server.requests("/activity/game_activity_user_stat").stream()
                .filter(q -> q.json.getAsJsonObject("data").get("is_reward").getAsInt() == 1).findFirst().get();
        // Every rewarded report must carry a sign.
        assertFalse(r.json.get("sign").getAsString().isEmpty());
        return r.json.getAsJsonObject("data");
    }

    @Test
    public void levelOneWaitsForATapThenOpensTheRewardWithAVideo() throws Exception {
        // Starting at 0, the pass below returns level 1.
        kit.device.level = 0;
        kit.open();

        assertEquals(1, kit.page.setGamePass(true, 0));
        ShadowLooper.idleMainLooper();
        View window = levelPassWindow();
        assertNotNull(window);
        // Three virtual seconds with no rewarded report show that this level does not claim by
        // itself.
        GameTestKit.pass(Duration.ofSeconds(3));
        assertTrue(kit.server.requests("/activity/game_activity_user_stat").stream()
                .noneMatch(r -> r.json.getAsJsonObject("data").get("is_reward").getAsInt() == 1));

        // Resets ClickUtils' guard so the tap below is not ignored as too soon.
        GameTestKit.allowClick();
        window.performClick();
        // deleve carries the level just passed.
        assertEquals(1, reported().get("deleve").getAsInt());
        Intent dialog = kit.started(AdAppDialogActivity.class);
        assertEquals("恭喜获得120金币", dialog.getStringExtra("strMessageInfo"));
        assertTrue(dialog.getBooleanExtra("isLookVideo", false));
        // The coin extra matches the 120 in the message.
        assertEquals(120, dialog.getLongExtra("coin", 0));
        TextView task = kit.game.getView().findViewById(R.id.txt_bottom_task);
        assertEquals("1关奖励", task.getText().toString());

        // back from the dialog: the window goes
        kit.controller.pause().resume();
        assertEquals(null, levelPassWindow());
    }

    /** Level 1: a second tap on the window while the first claim is pending claims no second reward. */
    @Test
    public void aSecondTapWhileTheClaimIsPendingClaimsOnce() throws Exception {
        kit.device.level = 0;
        kit.open();

        assertEquals(1, kit.page.setGamePass(true, 0));
        ShadowLooper.idleMainLooper();
        View window = levelPassWindow();
        GameTestKit.allowClick();
        window.performClick();
        // With the click guard reset again, only the screen's own handling of the pending claim
        // can stop the second claim.
        GameTestKit.allowClick();
        window.performClick();
        // Waiting for the dialog lets the claim finish before the reports are counted.
        kit.started(AdAppDialogActivity.class);
        assertEquals(1, kit.server.requests("/activity/game_activity_user_stat").stream()
                .filter(r -> r.json.getAsJsonObject("data").get("is_reward").getAsInt() == 1).count());
    }

    @Test
    public void cashLevelReportsOnItsOwnThenShowsTheWithdrawPop() throws Exception {
        // Starting at 4, the pass below returns level 5.
        kit.device.level = 4;
        kit.open();

        assertEquals(5, kit.page.setGamePass(true, 0));
        ShadowLooper.idleMainLooper();
        assertNotNull(levelPassWindow());
        // 1.5 virtual seconds is enough for this level to report without a tap.
        GameTestKit.pass(Duration.ofMillis(1500));
        assertEquals(5, reported().get("deleve").getAsInt());
        Intent dialog = kit.started(AdAppDialogActivity.class);
        // The default here is true, so a false result must come from the extra itself.
        assertFalse(dialog.getBooleanExtra("isLookVideo", true));
        assertEquals("恭喜获得200金币", dialog.getStringExtra("strMessageInfo"));

        // Returning from the dialog removes the window and shows the withdraw pop.
        kit.controller.pause().resume();
        assertEquals(null, levelPassWindow());
        View pop = kit.game.getView().findViewById(R.id.pop_five);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertEquals("恭喜你通过第五关，立即去提现吧",
                ((TextView) kit.game.getView().findViewById(R.id.pop_five_tips)).getText().toString());
    }
}
