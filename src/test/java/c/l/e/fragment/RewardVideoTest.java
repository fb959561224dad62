/*
 * Drives the game page's reward-video entry points against the stubbed ad SDK and a stub server.
 * It checks two things: which scripts are sent back to the page, and which reports are posted to
 * /activity/game_activity_video. Every test starts from a kit that setUp has opened and started
 * ads on. The static switches on the ad stubs (skip, load error) are set inside single tests and
 * are reset in tearDown.
 */
package c.l.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * gameRestart / forceWatchVideo play a reward video; a watched one revives the game
 * and is reported, a skipped revive restarts the game with a toast, a failed one tells the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestKit.ScriptLog.class)
public class RewardVideoTest {
    /**
     * A fresh kit for each test, opened in setUp and stopped in tearDown.
     */
    private GameTestKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new GameTestKit().open();
        // The tests call into the page right away, so the game must be open and ads started before
        // any test body runs.
        kit.startAds();
    }

    @After
    public void tearDown() {
        // These switches live on the stub classes, not on the kit. Without this reset, a skipped
        // or failed video would carry into the next test.
        TTRewardVideoAd.setSkip(false);
        TTAdNative.setLoadError(null);
        kit.stop();
    }

    /**
     * Waits for the first video report and returns it. Tests that expect no report must not call
     * this, because it would wait for a request that never comes.
     */
    private StubServer.Request report() throws Exception {
        GameTestKit.waitUntil(() -> !kit.server.requests("/activity/game_activity_video").isEmpty());
        return kit.server.requests("/activity/game_activity_video").get(0);
    }

    @Test
    public void watchedVideosAreReportedAndAReviveRevives() throws Exception {
        kit.page.gameRestart("revive");
        // The close callback is awaited before GameRelive is checked, so that the revive script
        // has had time to run.
        GameTestKit.waitUntil(() -> GameTestKit.ran("WatchAwardedVideoClosed('levelrelive')"));
        assertTrue(GameTestKit.ran("window.GameRelive();"));
        assertEquals("levelrelive", report().param("video_type"));

        // The log is cleared so that the later assertFalse on GameRelive sees only what the auto
        // video ran, not the earlier revive.
        GameTestKit.scripts.clear();
        kit.page.forceWatchVideo("auto");
        GameTestKit.waitUntil(() -> GameTestKit.ran("WatchAwardedVideoClosed('timeauto')"));
        assertFalse(GameTestKit.ran("GameRelive"));
        // The second report arrives on its own, so the count must reach two before index 1 is
        // read.
        GameTestKit.waitUntil(() -> kit.server.requests("/activity/game_activity_video").size() == 2);
        assertEquals("timeauto", kit.server.requests("/activity/game_activity_video").get(1).param("video_type"));
    }

    @Test
    public void skippedReviveStartsTheGameAgain() throws Exception {
        TTRewardVideoAd.setSkip(true);
        kit.page.gameRestart("revive");
        GameTestKit.waitUntil(() -> GameTestKit.ran("window.GameStartAgain();"));
        assertEquals("跳过视频，复活失败", ShadowToast.getTextOfLatestToast());
        assertFalse(GameTestKit.ran("GameRelive"));
        // A skipped video posts no report, unlike a watched one.
        assertTrue(kit.server.requests("/activity/game_activity_video").isEmpty());
    }

    @Test
    public void failedVideoTellsThePage() throws Exception {
        TTAdNative.setLoadError("no fill");
        kit.page.gameRestart("revive");
        // The failure callback carries the type passed to gameRestart ('revive'), while a watched
        // revive reports 'levelrelive'.
        GameTestKit.waitUntil(() -> GameTestKit.ran("window.WatchAwardedVideoFailed('revive');"));
        assertTrue(kit.server.requests("/activity/game_activity_video").isEmpty());
    }
}
