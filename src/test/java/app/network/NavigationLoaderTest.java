/*
 * Loads the navigation config from the stub server and checks what reaches the caller. On success
 * that is the tabs in order and the game data; when the reply carries no success code, nothing
 * arrives.
 */
package app.network;

import android.os.Looper;

import com.melneza.baseutils.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import c.l.e.entry.NavigationConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationLoaderTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configWithTabsAndGameDataReachesTheCallerAndRefreshesTheAccount() {
        NavigationConfig[] got = new NavigationConfig[1];
        NavigationLoader.loadNavigationConfig(config -> got[0] = config);
        Waits.until(() -> got[0]);
        List<String> keys = new ArrayList<>();
        for (NavigationConfig.DataBeanX.DataBean tab : got[0].getData().getData()) {
            keys.add(tab.getTabKey());
        }
        assertEquals(List.of("key_game_page", "key_task_page", "key_joy_page", "key_my_page"), keys);
        assertEquals(5, got[0].getData().getGame_data().getNew_user_level());
        // A successful load also triggers a user-info request that refreshes the account.
        Waits.until(() -> !server.requests("/platform/get_user_info").isEmpty());
    }

    @Test
    public void replyWithoutSuccessCodeGivesNothing() throws InterruptedException {
        // Marking the stub device suspended makes the server's reply come without the success
        // code.
        server.device(GlobalConfig.getInstance().getDeviceId()).state.put("suspended", true);
        NavigationConfig[] got = new NavigationConfig[1];
        NavigationLoader.loadNavigationConfig(config -> got[0] = config);
        Waits.until(() -> !server.requests("/platform/get_navigation_conf").isEmpty());
        // About half a second of looper runs gives a late callback time to arrive; got must still
        // be null afterwards.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(got[0]);
    }
}
