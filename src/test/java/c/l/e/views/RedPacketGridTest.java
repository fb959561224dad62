package c.l.e.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import app.network.Waits;
import app.utils.AdRewardHelper;
import app.utils.ClickUtils;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.hz.R;
import stub.StubServer;

/**
 * Issue 5 job 6: the red-packet grid lists the server's packets with their countdowns; an open one
 * is claimed on the server and its reward shown, a closed one toasts, the last opens its share page.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketGridTest {
    private StubServer server;
    private Activity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TinyRedPackViewPlugin(activity));
        grid = Waits.until(() -> activity.findViewById(R.id.tiny_pack_gird_item));
        layout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private String countdown(int packet) {
        TinyRedPackItemView item = grid.getChildAt(packet).findViewById(R.id.tiny_red_pack_item);
        return ((TextView) item.getChildAt(1)).getText().toString();
    }

    private void tap(int packet) throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        grid.getChildAt(packet).performClick();
    }

    @Test
    public void packetsCountDownAndOpenOnesAreClaimed() throws Exception {
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("可领取", countdown(0));
        int left = Integer.parseInt(countdown(1).substring(3)); // packet 1 opens a minute after the first list
        assertEquals("00:" + left, countdown(1));
        assertTrue(left >= 57);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout();
        assertEquals("00:" + (left - 1), countdown(1));

        tap(0);
        Intent reward = Waits.until(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(AdAppDialogActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals("恭喜获得100金币", reward.getStringExtra("strMessageInfo"));
        assertEquals((int) AdRewardHelper.TYPE_LEVEL, reward.getIntExtra("from", -1));
        assertEquals(100, reward.getLongExtra("coin", 0));
        assertEquals("0", server.requests("/top_navigation/get_red_packet_reward").get(0).param("index"));

        tap(1);
        Waits.until(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("onError0", ShadowToast.getTextOfLatestToast());

        tap(9);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://central.example/h5/red_share.html", share.getStringExtra("url"));
    }
}
