/*
 * Tests for LotteryDialog, the lucky grid, against a StubServer. setUp loads the navigation config
 * from the server into GameApplication.navigation, because the prize text is looked up in its
 * lucky draw conf. It also builds a plain Activity to host the dialog. The tests cover three
 * cases: a normal draw that spins to the drawn cell, a reply with code 1 but no data, and a click
 * after the grid's countdown has ended.
 */
package c.l.e.lottery;

import static c.l.e.lottery.LotteryTestKit.device;
import static c.l.e.lottery.LotteryTestKit.pass;
import static c.l.e.lottery.LotteryTestKit.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.dialog.LotteryDialog;
import app.network.NavigationLoader;
import c.l.e.GameApplication;
import c.l.hz.R;
import stub.StubServer;

/** The lucky grid spins to the prize the server drew and shows its dialog; time up stops it. */
@RunWith(RobolectricTestRunner.class)
public class LuckyGridTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The field is cleared first, so the wait below passes only once this load has delivered
        // its config.
        GameApplication.navigation = null;
        NavigationLoader.loadNavigationConfig(config -> GameApplication.navigation = config);
        waitUntil(() -> GameApplication.navigation != null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void goSpinsToTheDrawnCellAndShowsItsPrize() throws Exception {
        // The third argument returns as the draw request's index parameter. The second acts as the
        // countdown in milliseconds: 60 s here and 2 s in noDrawAfterTheCountdownEnds.
        LotteryDialog grid = new LotteryDialog(activity, 60_000, 3, null);
        grid.show();
        grid.findViewById(R.id.lotteryview).performClick();
        waitUntil(() -> !server.requests("/cg_lucky_draw/lucky_draw").isEmpty());
        assertEquals("3", server.requests("/cg_lucky_draw/lucky_draw").get(0).param("index"));
        // the answer comes, the grid spins (virtual time) and closes for the prize's dialog
        waitUntil(() -> {
            pass(Duration.ofMillis(500));
            return !grid.isShowing();
        });
        // The drawn cell is read from the device state under a key built from index 3. Cells count
        // from 1, hence cell - 1 in the conf list below.
        int cell = (Integer) device(server).state.get("grid.done.3");
        Dialog prize = ShadowDialog.getLatestDialog();
        // The title is with_draw_tips, a space, and then msg1 of the drawn prize.
        assertEquals(activity.getString(R.string.with_draw_tips) + " "
                        + GameApplication.navigation.getData().getLucky_draw_conf().get(cell - 1).getMsg1(),
                ((TextView) prize.findViewById(R.id.withdraw_money_title)).getText().toString());
    }

    /** A draw answer with code 1 but no data closes the grid with the failure toast instead of locking it. */
    @Test
    public void aDrawAnswerWithoutDataClosesTheGridWithAToast() throws Exception {
        // The route replaces the draw reply with one that has code 1 and no data field.
        server.route("/cg_lucky_draw/lucky_draw", (r, d) -> "{\"code\":1}");
        LotteryDialog grid = new LotteryDialog(activity, 60_000, 3, null);
        grid.show();
        grid.findViewById(R.id.lotteryview).performClick();
        waitUntil(() -> !grid.isShowing());
        assertEquals("抽奖失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noDrawAfterTheCountdownEnds() throws Exception {
        // The countdown is 2 s, and 3 s pass before the click, so the grid has timed out.
        LotteryDialog grid = new LotteryDialog(activity, 2_000, 4, null);
        grid.show();
        pass(Duration.ofSeconds(3));
        grid.findViewById(R.id.lotteryview).performClick();
        // The real sleep gives any HTTP request time to reach the server, so a count of zero below
        // is meaningful.
        Thread.sleep(300);
        pass(Duration.ofSeconds(1));
        assertEquals(0, server.requests("/cg_lucky_draw/lucky_draw").size());
    }
}
