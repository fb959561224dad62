/*
 * Sets coins and cash on the kit's stubbed device before opening the game, then reads the two
 * title-bar TextViews. It checks the first display and the refresh that refreshAccountInfo
 * triggers. The failure case reroutes get_user_info to a failure reply. It then waits for both the
 * new request and an idle OkHttp dispatcher, so the assertions run only after the reply has been
 * handled.
 */
package c.l.e.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melneza.retrofithttp.RetrofitHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.utils.UserManager;
import c.l.hz.R;
import okhttp3.OkHttpClient;
import stub.StubServer;

/** The title bar shows the account's coins and cash, and follows the user-info broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestKit.ScriptLog.class)
public class TitleBarTest {
    private GameTestKit kit;

    @Before
    public void setUp() throws Exception {
        // The kit is built but not opened, so each test can set the account values before open()
        // loads them.
        kit = new GameTestKit();
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void showsTheAccountAndRefreshesOnTheBroadcast() throws Exception {
        kit.device.coins = 8800;
        kit.device.cash = 0.3;
        kit.open();
        TextView coins = kit.game.getView().findViewById(R.id.coin_tv_et);
        TextView cash = kit.game.getView().findViewById(R.id.cash_tv_et);
        // The account arrives asynchronously, so the text is awaited. Cash is read only once coins
        // show.
        GameTestKit.waitUntil(() -> coins.getText().toString().equals("8800"));
        assertEquals("0.3元", cash.getText().toString());

        kit.device.coins = 25000;
        kit.device.cash = 1.5;
        UserManager.getInstance().refreshAccountInfo();
        // 25000 coins show as 2.50万, while 8800 showed as plain digits.
        GameTestKit.waitUntil(() -> coins.getText().toString().equals("2.50万"));
        assertEquals("1.5元", cash.getText().toString());
    }

    /** A failure reply (no data) to the user-info refresh is ignored: no crash, the bar keeps its values. */
    @Test
    public void aFailedUserInfoReplyKeepsTheShownAccount() throws Exception {
        kit.device.coins = 8800;
        kit.device.cash = 0.3;
        kit.open();
        TextView coins = kit.game.getView().findViewById(R.id.coin_tv_et);
        TextView cash = kit.game.getView().findViewById(R.id.cash_tv_et);
        GameTestKit.waitUntil(() -> coins.getText().toString().equals("8800"));

        kit.server.route("/platform/get_user_info", (r, d) -> StubServer.fail("系统繁忙"));
        // The request count is taken before the refresh, so that > asked detects the new call.
        int asked = kit.server.requests("/platform/get_user_info").size();
        // client is read reflectively as a static field (get with a null target) to reach the
        // app's OkHttp dispatcher.
        Field client = RetrofitHttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient http = (OkHttpClient) client.get(null);
        UserManager.getInstance().refreshAccountInfo();
        // A higher count alone could be true while the reply is still in flight. Zero running
        // calls means the reply has been handled.
        GameTestKit.waitUntil(() -> kit.server.requests("/platform/get_user_info").size() > asked
                && http.dispatcher().runningCallsCount() == 0);
        assertEquals("8800", coins.getText().toString());
        assertEquals("0.3元", cash.getText().toString());
    }
}
