/*
 * Checks that the app's own start, which Robolectric runs for each test, fetches the ad config
 * from the StubServer and passes it to both ad SDKs. The server starts once in @BeforeClass, so it
 * is up before the application is created, and stops in @AfterClass.
 */
package c.l.e.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.union.sdk.AdUnionTool;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.network.Waits;
import stub.StubServer;

/** The app's start (GameApplication.onCreate) starts the ad SDKs with the server's ad config. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {
    private static StubServer server;

    /** Before the app is created, so that its start talks to the stand-in server. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void appStartFetchesTheAdConfig() {
        // Waits for the config to arrive. The request must carry the device id and package, and
        // the tt and gdt ids must come from that config.
        AdConfig config = Waits.until(() -> AdTool.getAdTool().getAdxManager().getConfig());

        StubServer.Request asked = server.requests("/sdk/config").get(0);
        assertEquals(GlobalConfig.getDeviceId(RuntimeEnvironment.getApplication()), asked.param("device_id"));
        assertEquals("c.l.hz", asked.param("pkg"));
        assertTrue(config.isAdEnable());
        assertEquals("tt_unit_1", AdTool.getAdTool().getAdxManager().getAdUnitId(82100, "tt"));
        assertEquals("TT_APP_ID_HZ", AdUnionTool.getAdTool().getAppId("tt"));
        assertEquals("GDT_APP_ID_HZ", AdUnionTool.getAdTool().getAppId("gdt"));
    }
}
