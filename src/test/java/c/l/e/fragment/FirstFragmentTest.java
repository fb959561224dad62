/*
 * Robolectric tests of the home screen when the server lists only an unknown tab key, so the
 * screen falls back to the tools page: a grid of eight tools and a line holding two agreement
 * links. setUp writes the tab list into the device's server state before building HomeActivity,
 * because the screen reads it while starting. One test reads the grid titles and taps both links,
 * checking that each opens the web view screen with its page address. The other clicks every tile
 * in turn and checks which screen starts.
 */
package c.l.e.fragment;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.melneza.baseutils.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network.Waits;
import c.l.e.GameApplication;
import c.l.e.home.HomeActivity;
import c.l.e.home.activity.chooseproblem.ChooseProblemMainActivity;
import c.l.e.home.activity.htmlget.HtmlGetMainActivity;
import c.l.e.home.activity.qrcodevisitacard.QRCodeVisitingCardMainActivity;
import c.l.e.home.activity.radix.RadixMainActivity;
import c.l.e.home.activity.randomnumber.RandomNumberMainActivity;
import c.l.e.home.activity.ruler.RulerMainActivity;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.hz.R;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The first page, as the home screen shows it for a tab key it does not know. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Only this key is listed, and the screen does not know it.
        server.device(GlobalConfig.getInstance().getDeviceId()).state.put("tabs", List.of("key_unknown"));
        // Cleared because the static field would otherwise carry a config from an earlier test.
        GameApplication.navigation = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unknownTabShowsTheEightToolsAndTheAgreementLinks() {
        // The grid is added after the server answers, so this polls until the view exists and
        // returns it.
        GridView grid = Waits.until(() -> (GridView) home.findViewById(R.id.dashboard_gv));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a map, and its title sits under ItemTitle.
            titles.add(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemTitle")));
        }
        assertEquals(List.of("天气", "手电筒", "直尺", "网页源码获取", "随机数生成", "进制转换", "名片/二维码", "选择困难症"), titles);

        TextView links = home.findViewById(R.id.user_privacy);
        assertEquals("授权使用即代表同意《隐私协议》和《用户协议》", links.getText().toString());
        ShadowActivity shadow = shadowOf(home);
        // Earlier starts are dropped so the next read gives the span's start.
        shadow.clearNextStartedActivities();
        // Spans come back in text order: the first is the privacy link, the second the user
        // agreement.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://central.example/h5/privacy.html", privacy.getStringExtra("url"));
        spans[1].onClick(links);
        assertEquals("https://central.example/h5/agreement.html", shadow.getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void eachTileOpensItsTool() {
        GridView grid = Waits.until(() -> (GridView) home.findViewById(R.id.dashboard_gv));
        Class<?>[] tools = {c.l.e.home.activity.weather.MainActivity.class, c.l.e.home.activity.torch.MainActivity.class,
                RulerMainActivity.class, HtmlGetMainActivity.class, RandomNumberMainActivity.class, RadixMainActivity.class,
                QRCodeVisitingCardMainActivity.class, ChooseProblemMainActivity.class};
        ShadowActivity shadow = shadowOf(home);
        shadow.clearNextStartedActivities();
        for (int i = 0; i < tools.length; i++) {
            // The click passes no view, position i and id i; idling lets any posted start run
            // before the queue is read.
            grid.performItemClick(null, i, i);
            ShadowLooper.idleMainLooper();
            Intent started = shadow.getNextStartedActivity();
            // When nothing started, the failure message names the expected tool.
            assertNotNull(tools[i].getName(), started);
            assertEquals(tools[i].getName(), started.getComponent().getClassName());
        }
    }
}
