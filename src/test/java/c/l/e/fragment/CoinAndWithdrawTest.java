/*
 * A Robolectric test that starts the game tab at level 5 holding 150000 coins, then checks that
 * the coin dialog shows the server's conversion and leaves zero coins. After that, the
 * first-withdraw pop and the withdraw button must each start PersonalInfoActivity. The device
 * state is set before open(), because the server answers the starting screen from it.
 */
package c.l.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.CoinDialog;
import c.l.e.PersonalInfoActivity;
import c.l.hz.R;

/**
 * Coins at the limit show the coin-to-cash dialog with the server's conversion; the
 * first-withdraw pop and the withdraw button open the "my" page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestKit.ScriptLog.class)
public class CoinAndWithdrawTest {
    private GameTestKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new GameTestKit();
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void coinsTurnToCashAndThePopAndWithdrawOpenTheMyPage() throws Exception {
        kit.device.level = 5;
        kit.device.coins = 150000;
        kit.open();
        kit.controller.pause().resume(); // the tab shows again with the account and level reward in

        // A one-slot array lets the lambda keep the dialog it finds; polling continues until a
        // CoinDialog is among the shown dialogs.
        Dialog[] dialog = new Dialog[1];
        GameTestKit.waitUntil(() -> (dialog[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CoinDialog).findFirst().orElse(null)) != null);
        // The server turns all 150000 coins into 1.5 yuan, so the balance drops to 0.
        assertEquals("金币已兑换为 1.5 元", ((TextView) dialog[0].findViewById(R.id.cash_tv)).getText().toString());
        assertEquals("消耗 150000 金币", ((TextView) dialog[0].findViewById(R.id.coin_tv)).getText().toString());
        assertEquals(0, kit.device.coins);
        dialog[0].findViewById(R.id.confirm).performClick();
        assertTrue(!dialog[0].isShowing());

        View pop = kit.game.getView().findViewById(R.id.pop_five);
        assertEquals(View.VISIBLE, pop.getVisibility());
        pop.performClick();
        kit.started(PersonalInfoActivity.class);
        // A tap both starts the page and hides the pop.
        assertEquals(View.GONE, pop.getVisibility());

        kit.game.getView().findViewById(R.id.withdraw).performClick();
        kit.started(PersonalInfoActivity.class);
    }
}
