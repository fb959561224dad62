/*
 * Robolectric tests of the home card screen, run against a StubServer that is started before each
 * test and stopped after it. The first test steps the guess button through its outcomes. Each step
 * changes the device's draw state on the server, sends the "update_home" local broadcast, and then
 * checks either the started intent's lucky_guess_status extra or the latest toast. The second test
 * checks that each card row's countdown ticks once per virtual second, reloads when it runs out,
 * and freezes once the screen is destroyed.
 */
package c.l.e.lottery;

import static c.l.e.lottery.LotteryTestKit.device;
import static c.l.e.lottery.LotteryTestKit.layout;
import static c.l.e.lottery.LotteryTestKit.pass;
import static c.l.e.lottery.LotteryTestKit.started;
import static c.l.e.lottery.LotteryTestKit.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.l.e.home.CardMainActivity;
import c.l.hz.R;
import stub.StubServer;

/** The joy tab lists the scratch cards, and the guess button follows the draw countdown. */
@RunWith(RobolectricTestRunner.class)
public class JoyTabTest {
    /**
     * A new server is started for each test; the first test stops it early and sets this field to
     * null.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // The null check is needed because listsCardsAndTheGuessButtonOpensWarnsOrWaits stops the
        // server itself and clears the field, so a second stop would be wrong.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listsCardsAndTheGuessButtonOpensWarnsOrWaits() throws Exception {
        CardMainActivity activity = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView button = activity.findViewById(R.id.lottery_button);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 3);
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) returns
        // null.
        layout(activity);
        assertEquals("今日还有3张刮刮卡", ((TextView) list.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());

        // open: nothing picked yet, the guess page starts on the red balls
        button.performClick();
        // started() consumes the started intents as it scans them, so later checks only see
        // screens started after this point.
        assertEquals(0, started(activity, LotteryGuessActivity.class).getIntExtra("lucky_guess_status", -1));

        // open: a row is in and the draw is ten minutes away; the countdown shows
        List<List<Integer>> rows = new ArrayList<>();
        rows.add(Arrays.asList(1, 2, 3, 4, 5, 996));
        device(server).state.put("guess.rows", rows);
        // The draw time is in wall-clock milliseconds: 600,000 ms is ten minutes ahead.
        device(server).state.put("guess.drawAt", System.currentTimeMillis() + 600_000L);
        // The broadcast makes the screen pick up the state seeded above; the wait on the countdown
        // text below is what confirms the reload happened.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_home"));
        TextView time = activity.findViewById(R.id.tv_time);
        // The pattern accepts 10:00 or 09:50 to 09:59, which leaves room for the seconds that pass
        // between seeding the state and the first tick.
        waitUntil(() -> time.getText().toString().matches("(10:00|09:5\\d)"));
        button.performClick();
        // Status 1 is expected once a row exists and the draw is more than a minute away.
        assertEquals(1, started(activity, LotteryGuessActivity.class).getIntExtra("lucky_guess_status", -1));

        // soon: the draw is within a minute
        device(server).state.put("guess.drawAt", System.currentTimeMillis() + 30_000L);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_home"));
        // With the draw about 30 s ahead, the clock must read 00:20 to 00:39.
        waitUntil(() -> time.getText().toString().matches("00:[23]\\d"));
        button.performClick();
        assertEquals(activity.getString(R.string.win_rewrd), ShadowToast.getTextOfLatestToast());
        // In this window the button only shows a toast, and no guess screen starts.
        assertNull(started(activity, LotteryGuessActivity.class));

        // wait: the countdown has run out here while the server is out of reach
        server.stop();
        // The field is set to null so tearDown does not stop the server a second time.
        server = null;
        // 31 virtual seconds carry the 30 s countdown past zero, so the next reload would fail
        // against the stopped server.
        pass(Duration.ofSeconds(31));
        button.performClick();
        assertEquals(activity.getString(R.string.wait_rewrd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardCountdownRunsOnceASecondAndStopsWithTheScreen() throws Exception {
        // With an empty card list the adapter still holds two rows.
        device(server).state.put("ggk.cards", new ArrayList<>());
        // The next card is 3 s away, so this countdown runs out quickly.
        device(server).state.put("ggk.nextAt", System.currentTimeMillis() + 3_000L);
        ActivityController<CardMainActivity> screen = Robolectric.buildActivity(CardMainActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(screen.get());

        // the countdown runs out; the reload brings a new one
        device(server).state.put("ggk.nextAt", System.currentTimeMillis() + 100_000L);
        // The request count is recorded before time passes, so the wait below can detect the
        // reload that the end of the countdown triggers.
        int loads = server.requests("/lottery/first_page_info").size();
        pass(Duration.ofSeconds(3));
        waitUntil(() -> server.requests("/lottery/first_page_info").size() > loads);
        // Each round passes one virtual second and lays out again. The wait ends once the row
        // shows more than 90 s, meaning the reloaded 100 s countdown is bound.
        waitUntil(() -> {
            pass(Duration.ofSeconds(1));
            layout(screen.get());
            return seconds(list.getChildAt(0).findViewById(R.id.tv_time)) > 90;
        });
        // The view is fetched after the loop so that it is the row bound by the reload.
        TextView time = list.getChildAt(0).findViewById(R.id.tv_time);
        long before = seconds(time);
        pass(Duration.ofSeconds(10));
        // Ten virtual seconds must take off exactly ten; for example 97 becomes 87. This proves
        // one tick per second, not more.
        assertEquals(before - 10, seconds(time));

        // The text is captured after destroy; if it is unchanged after five seconds, the timer
        // stopped with the screen.
        screen.pause().stop().destroy();
        String shown = time.getText().toString();
        pass(Duration.ofSeconds(5));
        assertEquals(shown, time.getText().toString());
    }

    /**
     * The clock's "mm:ss" text is turned into seconds; for example "01:35" gives 1 * 60 + 35 = 95.
     */
    private static long seconds(TextView clock) {
        String[] parts = clock.getText().toString().split(":");
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
    }
}
