/*
 * Tests of LotteryActivity, the shake draw, against a StubServer. open() waits for the level
 * counter text and the draw animation to load. tap() waits just over a real second before each
 * click. shake() taps the draw area, passes virtual time until the total number of draw requests
 * reaches the expected value, and waits for the reward screen. The first test checks the counters,
 * a free draw, the no-draws-left toast, one exchange, and a second draw sent with auto_video "1".
 * The second test checks that exchanging with no levels only toasts.
 */
package c.l.e.lottery;

import static c.l.e.lottery.LotteryTestKit.device;
import static c.l.e.lottery.LotteryTestKit.pass;
import static c.l.e.lottery.LotteryTestKit.started;
import static c.l.e.lottery.LotteryTestKit.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import c.l.e.ad.AdAppDialogActivity;
import c.l.e.home.LotteryActivity;
import c.l.hz.R;
import stub.StubServer;

/** The shake draw's counters, a draw and its reward, a draw after a video, the exchange. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDrawTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, so the draw request counts start at zero.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LotteryActivity open() throws InterruptedException {
        // The levels text and the Lottie composition both arrive asynchronously, so open() waits
        // for each before the tests tap anything.
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView passed = activity.findViewById(R.id.chuangguan_count_tv);
        waitUntil(() -> passed.getText().length() > 0);
        LottieAnimationView draw = activity.findViewById(R.id.animationView_lottery);
        waitUntil(() -> draw.getComposition() != null);
        return activity;
    }

    /** A tap a second after the last one, which the screen's fast-click guard (on real time) lets through. */
    private static void tap(LotteryActivity activity, int id) throws InterruptedException {
        Thread.sleep(1100);
        activity.findViewById(id).performClick();
    }

    /** Shakes, lets the draw animation run out and waits for the result. */
    private void shake(LotteryActivity activity, int draws) throws InterruptedException {
        tap(activity, R.id.choujiang_mask);
        // A further real second passes before virtual time starts.
        Thread.sleep(1100);
        // Each round passes half a virtual second so the animation can run out. draws is the
        // running total of draw requests, not the count for this call.
        waitUntil(() -> {
            pass(Duration.ofMillis(500));
            return server.requests("/top_navigation/yyl_lucky_draw").size() == draws;
        });
        // The reward shows as an AdAppDialogActivity start.
        waitUntil(() -> started(activity, AdAppDialogActivity.class) != null);
    }

    @Test
    public void drawsFreeThenAfterVideoAndExchangesLevels() throws Exception {
        // The level is set before open(), so the first load already reflects it.
        device(server).level = 7;
        LotteryActivity activity = open();
        assertEquals("今日已闯关：6关", ((TextView) activity.findViewById(R.id.chuangguan_count_tv)).getText().toString());
        assertEquals("可兑换免费次数:2次", ((TextView) activity.findViewById(R.id.exchange_count_tv)).getText().toString());

        shake(activity, 1);
        // The first draw is free and is sent with auto_video "0".
        assertEquals("0", server.requests("/top_navigation/yyl_lucky_draw").get(0).param("auto_video"));

        // no free draw left: a toast; two levels-for-draws exchanges are open
        tap(activity, R.id.choujiang_mask);
        assertEquals("继续闯关,可兑换抽奖次数", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.exchange_btn);
        // One exchange takes the open count from 2 to 1 and is then counted as done.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.exchange_count_tv)).getText().toString().equals("可兑换免费次数:1次"));
        assertEquals("今日已兑换1次", ((TextView) activity.findViewById(R.id.has_exchange_count_tv)).getText().toString());

        // the server now asks for a video before each draw
        shake(activity, 2);
        // The second request is sent with auto_video "1".
        assertEquals("1", server.requests("/top_navigation/yyl_lucky_draw").get(1).param("auto_video"));
    }

    @Test
    public void exchangeWithNoLevelsToastsAndSendsNothing() throws Exception {
        // The device keeps its default level here, so there is nothing to exchange.
        LotteryActivity activity = open();
        tap(activity, R.id.exchange_btn);
        assertEquals("继续闯关,可兑换抽奖次数", ShadowToast.getTextOfLatestToast());
        // The toast is the only response; no exchange request reaches the server.
        assertEquals(0, server.requests("/top_navigation/exchange_yyl_lucky_draw_count").size());
    }
}
