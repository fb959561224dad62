package c.l.e.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import c.l.e.ad.AdAppDialogActivity;
import c.l.e.home.CardMainActivity;
import c.l.e.home.LotteryActivity;
import c.l.hz.R;

/**
 * The bottom bar's entries open the shake draw and the scratch cards; the task entry
 * claims a ready task reward from the server and shows it, and otherwise shows the pass guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestKit.ScriptLog.class)
public class BottomBarTest {
    private GameTestKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new GameTestKit();
        kit.device.level = 2; // the first task reward is ready at level 2
        kit.open();
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    private void tap(int id) throws Exception {
        GameTestKit.allowClick();
        kit.game.getView().findViewById(id).performClick();
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        tap(R.id.img_bottom_yyl);
        assertEquals("app", kit.started(LotteryActivity.class).getStringExtra("local_click_from"));
        tap(R.id.img_bottom_ggk);
        kit.started(CardMainActivity.class);

        tap(R.id.img_bottom_task);
        assertEquals("恭喜获得200金币", kit.started(AdAppDialogActivity.class).getStringExtra("strMessageInfo"));
        assertEquals(200, kit.device.coins);
        assertEquals("3关奖励", ((TextView) kit.game.getView().findViewById(R.id.txt_bottom_task)).getText().toString());

        // the next task reward is three levels away: the pass guide
        tap(R.id.img_bottom_task);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("通过第 5关 即可领取", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, kit.server.requests("/activity/save_red_reward").size());
    }
}
