/*
 * Tests of LotteryGuessActivity. open() builds the activity with a given lucky_guess_status: 0 for
 * a fresh pick and 2 after the draw. The first test picks red and blue balls through the bottom
 * buttons and submits them. It then checks the status fragment's countdown and rows, moves the
 * draw time into the past, and opens a second screen to claim. On that screen it compares the
 * result dialog's text with whether the device's cash or coins rose. The second test taps an empty
 * slot before picking and checks that the next-step image still appears after five picks.
 */
package c.l.e.lottery;

import static c.l.e.lottery.LotteryTestKit.device;
import static c.l.e.lottery.LotteryTestKit.layout;
import static c.l.e.lottery.LotteryTestKit.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import c.l.e.fragment.CardMainFragment;
import c.l.e.lottery.fragment.LotteryDrawFragment;
import c.l.hz.R;
import stub.StubServer;

/**
 * Five red and one blue ball picked and submitted; the status page with the countdown and
 * the rows; once drawn, the lucky numbers, the win or no-win dialog and the claimed reward.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberGuessTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, so request lists start empty.
        server = StubServer.start();
        // the joy tab's last state: no row in, so the blue page submits
        CardMainFragment.luckyGuessStatus = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The extra key is the same one the home screen puts on its intent; the status value picks the
     * page the screen opens on.
     */
    private static LotteryGuessActivity open(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryGuessActivity.class)
                .putExtra("lucky_guess_status", status);
        return Robolectric.buildActivity(LotteryGuessActivity.class, intent).setup().get();
    }

    @Test
    public void pickSubmitThenClaimTheDraw() throws Exception {
        LotteryGuessActivity activity = open(0);
        // The wait is for the red-ball picker to exist.
        waitUntil(() -> activity.findViewById(R.id.rlv_choose_big) != null);
        clickVisible(activity, R.id.guess_buttom_left);
        clickVisible(activity, R.id.guess_buttom_right);
        // tv_choose_big exists only once the blue page is shown, so this wait confirms the right
        // button moved on from the red page.
        waitUntil(() -> activity.findViewById(R.id.tv_choose_big) != null);

        // submit with no blue ball: the toast, nothing sent
        clickVisible(activity, R.id.guess_buttom_right);
        assertEquals(activity.getString(R.string.choose_num), ShadowToast.getTextOfLatestToast());
        // Without a blue ball, the right button only shows the toast and sends no submit request.
        assertTrue(server.requests("/lottery/guess_number_submit").isEmpty());

        clickVisible(activity, R.id.guess_buttom_left);
        // The left button fills in the blue pick; its text is read so the submitted row can be
        // checked against it.
        String blue = ((TextView) activity.findViewById(R.id.tv_choose_big)).getText().toString();
        clickVisible(activity, R.id.guess_buttom_right);
        waitUntil(() -> !server.requests("/lottery/guess_number_submit").isEmpty());
        String sent = server.requests("/lottery/guess_number_submit").get(0).param("guess_number");
        // The row is five numbers and then "99" followed by the blue text; for example, blue "7"
        // gives "[3, 11, 19, 24, 30, 997]". sent is the failure message.
        assertTrue(sent, sent.matches("\\[(\\d+, ){5}99" + blue + "]"));

        // the status page: the draw countdown and the row just picked
        waitUntil(() -> draw(activity) != null && draw(activity).isVisible()
                && ((TextView) draw(activity).getView().findViewById(R.id.tv_countdown_to_draw)).getText().toString().matches("00:(10:00|09:5\\d)"));
        // The pattern is hh:mm:ss, ten minutes or just under. Layout is then needed so rlv_your
        // binds its rows.
        layout(activity);
        RecyclerView rows = draw(activity).getView().findViewById(R.id.rlv_your);
        // One row is expected: the one just submitted.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);

        // the draw is over: the page claims the reward and says how it went
        device(server).state.put("guess.drawAt", System.currentTimeMillis() - 1000);
        // Cash and coins are snapshotted before the claim; a win is detected by either one rising.
        double cash = device(server).cash;
        long coins = device(server).coins;
        // This is a second screen opened in the after-draw state; the draw time was moved into the
        // past just above.
        LotteryGuessActivity claim = open(2);
        // The wait is for the result dialog, recognised by its img_reward view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img_reward) != null);
        // The claim request must be sent exactly once.
        assertEquals(1, server.requests("/lottery/init_receive_reward").size());
        Dialog result = ShadowDialog.getLatestDialog();
        String text = ((TextView) result.findViewById(R.id.tv_desc)).getText().toString();
        boolean won = device(server).cash > cash || device(server).coins > coins;
        // The text starts with the win prefix exactly when the balance grew.
        assertEquals(won, text.startsWith("赢得"));
        RecyclerView lucky = draw(claim).getView().findViewById(R.id.rlv_lucky);
        layout(claim);
        // The first lucky number must show digits only.
        assertTrue(((TextView) lucky.getChildAt(0).findViewById(R.id.img_choose)).getText().toString().matches("\\d+"));
    }

    @Test
    public void tappingAnEmptySlotKeepsTheCountOfPicks() throws Exception {
        LotteryGuessActivity activity = open(0);
        waitUntil(() -> activity.findViewById(R.id.rlv_choose_big) != null);
        layout(activity);
        RecyclerView slots = activity.findViewById(R.id.rlv_choose_big);
        RecyclerView balls = activity.findViewById(R.id.rlv_choose_small);
        // Slot 0 is still empty when it is tapped.
        slots.getChildAt(0).findViewById(R.id.img_choose).performClick();
        for (int i = 1; i <= 5; i++) {
            // Layout runs before each tap, because each pick rebinds the rows.
            layout(activity);
            balls.getChildAt(i).findViewById(R.id.img_choose).performClick();
        }
        ImageView next = activity.findViewById(R.id.guess_buttom_right);
        // The right button shows guess_red_next_step after the five ball taps. This holds only if
        // tapping the empty slot left the pick count unchanged.
        assertEquals(R.drawable.guess_red_next_step, shadowOf(next.getDrawable()).getCreatedFromResId());
    }

    /**
     * The status fragment is found by its class-name tag; this returns null before it has been
     * added.
     */
    private static LotteryDrawFragment draw(LotteryGuessActivity activity) {
        return (LotteryDrawFragment) activity.getSupportFragmentManager().findFragmentByTag(LotteryDrawFragment.class.getName());
    }

    /** Clicks the view with this id in the fragment that is shown (hidden ones keep the same ids). */
    private static void clickVisible(LotteryGuessActivity activity, int id) {
        // Looking up the id on the activity could hit a hidden fragment. The first fragment that
        // is not hidden and holds the id is clicked, and if none holds it, AssertionError is
        // thrown.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
                f.getView().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no shown view " + id);
    }
}
