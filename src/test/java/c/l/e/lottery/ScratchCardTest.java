/*
 * Scratch card tests, from the home screen's card list to LotteryScratchActivity. Robolectric's
 * native graphics mode is on, so canvas drawing in the scratch views takes effect. The first test
 * opens the fetched rules dialog, taps a card, and lets the reward video play. It waits for
 * close_video and the single start of the card screen, then builds that screen from the captured
 * intent. It checks the prize details, scratches both areas, and checks the submit request and the
 * coin gain. The second test skips the video and checks that another card still opens.
 */
package c.l.e.lottery;

import static c.l.e.lottery.LotteryTestKit.device;
import static c.l.e.lottery.LotteryTestKit.layout;
import static c.l.e.lottery.LotteryTestKit.started;
import static c.l.e.lottery.LotteryTestKit.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import c.l.e.ad.AdAppDialogActivity;
import c.l.e.home.CardMainActivity;
import c.l.hz.R;
import stub.StubServer;

/**
 * A scratch card opened from the joy tab (after a video, as the server asks), its prize
 * elements, both areas scratched past the limit, the submit and the reward dialog; the rules dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchCardTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // The skip flag is static, so it is reset here to keep later tests from seeing skipped
        // videos.
        TTRewardVideoAd.setSkip(false);
        server.stop();
    }

    @Test
    public void cardAfterVideoIsScratchedSubmittedAndRewarded() throws Exception {
        // The state is seeded before the screen is built, so the first load already carries it.
        device(server).state.put("ggk.scratched", 1);
        CardMainActivity home = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        layout(home);

        // the fetched rules: a table dialog
        list.getChildAt(0).findViewById(R.id.img_hint).performClick();
        // The wait checks for tv_bottom so that it matches the rules table dialog and not an
        // earlier dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom) != null);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("刮卡规则", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        // The table is one header row plus three rows.
        assertEquals(1 + 3, ((RecyclerView) rules.findViewById(R.id.recyvlerview)).getAdapter().getItemCount());
        rules.findViewById(R.id.tv_button).performClick();
        // tv_button must close the dialog.
        assertFalse(rules.isShowing());

        // a card when the server asks for a video: the video plays, close_video, then the card
        list.getChildAt(1).performClick();
        waitUntil(() -> !server.requests("/lottery/close_video").isEmpty());
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must be effectively final.
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = started(home, LotteryScratchActivity.class)) != null);
        Intent open = opened[0];
        assertEquals("card_double_video", server.requests("/lottery/close_video").get(0).param("lottery_type"));
        // The sleep and idle give a second start time to be recorded, so the null check proves the
        // card started only once.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull("the card opens once", started(home, LotteryScratchActivity.class));

        // Robolectric records started intents but does not launch them, so the card screen is
        // built here from the captured intent.
        LotteryScratchActivity card = Robolectric.buildActivity(LotteryScratchActivity.class, open).setup().get();
        TextView name = card.findViewById(R.id.tv_name);
        // The card details load from the server, so the wait is on the name text.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("集齐3个金币即可赢得大奖！", name.getText().toString());
        assertEquals("500金币", ((TextView) card.findViewById(R.id.tv_reward)).getText().toString());
        // The card has six prize elements.
        assertEquals(6, ((RecyclerView) card.findViewById(R.id.recyvlerview)).getAdapter().getItemCount());

        // the static rules
        card.findViewById(R.id.img_hint).performClick();
        // The static rules dialog shows at once, with no request to wait for.
        Dialog scratchRules = ShadowDialog.getLatestDialog();
        assertTrue(scratchRules.isShowing());
        scratchRules.findViewById(R.id.tv_button).performClick();

        // The coin balance is snapshotted before scratching, to measure the reward.
        long coins = device(server).coins;
        scratch(card.findViewById(R.id.scratch_top));
        // Scratching one area alone must send no submit request.
        assertTrue(server.requests("/lottery/scratch_card_submit").isEmpty());
        scratch(card.findViewById(R.id.scratch_bottom));
        // The reward appears as an AdAppDialogActivity start after the submit.
        waitUntil(() -> started(card, AdAppDialogActivity.class) != null);
        assertEquals("card0", server.requests("/lottery/scratch_card_submit").get(0).param("card_num"));
        // The device's coin balance must rise by 550.
        assertEquals(coins + 550, device(server).coins);
    }

    @Test
    public void aSkippedVideoLeavesTheCardsTappable() throws Exception {
        // The flag makes the reward video end as skipped.
        TTRewardVideoAd.setSkip(true);
        device(server).state.put("ggk.scratched", 1);
        CardMainActivity home = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        layout(home);

        list.getChildAt(1).performClick();
        waitUntil(() -> "跳过视频，刮卡失败".equals(ShadowToast.getTextOfLatestToast()));
        // The skipped video must not leave the list locked: the next card still opens at once.
        list.getChildAt(2).performClick();
        assertNotNull(started(home, LotteryScratchActivity.class));
    }

    /** Strokes across the whole view, row by row, then lifts the finger. */
    private static void scratch(View view) {
        // Every event uses one timestamp. The finger goes down at the top-left corner, crosses the
        // full width at every 30 px down to the height, and lifts at the bottom-right. For a
        // height of 100 the rows are at 0, 30, 60 and 90; before layout, width and height are 0
        // and there is one row at y 0.
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        int h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= h; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
    }
}
