/*
 * Robolectric tests that drive GameService the way a bound client does. setUp creates the service,
 * wraps the binder from onBind in a Messenger, and registers a listener that collects each string
 * DPManager sends back to the plug-in. send() posts one message carrying arg1 and a Bundle, then
 * idles the main looper so the service's handler has run before any assertion. The tests cover
 * entering and leaving the plug-in, going home, guide windows added through the window manager,
 * showing and preloading reward videos with their JSON answers, and the application's sendWhat
 * binding the service, including a binder that always throws.
 */
package c.l.e.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.network.Waits;
import c.l.e.GameApplication;
import c.l.e.home.HomeActivity;
import c.l.hz.R;
import stub.StubServer;

/**
 * The plug-in game (an outside program) binds GameService and sends its messages;
 * this test plays that game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
    private StubServer server;
    private GameService service;
    private Messenger messenger;
    private Activity game;
    /**
     * Plug-in messages in arrival order; tests clear it between steps so get(0) is the answer to
     * the latest step.
     */
    private final List<String> toPlugin = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(GameService.class).create().get();
        // Messages sent through this Messenger reach the service's own handler, the same route an
        // outside client takes.
        messenger = new Messenger(service.onBind(new Intent()));
        DPManager.setPluginListener(toPlugin::add);
    }

    @After
    public void tearDown() {
        // The listener holds this test's list, so it is removed before the next test registers its
        // own.
        DPManager.setPluginListener(null);
        server.stop();
    }

    private void send(int what, int arg1, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.arg1 = arg1;
        msg.setData(data);
        messenger.send(msg);
        // The message is only queued on the main looper; idling runs the handler before send
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle token() {
        Bundle data = new Bundle();
        // Messages that attach windows carry a window token; any new Binder serves for that here.
        data.putBinder(GameService.KEY_WINDOW_TOKEN, new Binder());
        return data;
    }

    private Intent nextStarted() {
        // Each call takes one start off the application's queue, so successive calls return
        // successive starts.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<View> windows() {
        // The shadow lists every view added through the service's window manager, oldest first.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    @Test
    public void enterLeaveGoHomeAndTheGuideButton() throws Exception {
        send(GameService.MSG_TO_ENTER_PLUGIN, 0, token());
        // The user info request goes out on another thread, so it is waited for rather than
        // checked at once.
        Waits.until(() -> !server.requests("/platform/get_user_info").isEmpty());
        send(GameService.MSG_TO_LEAVE_PLUGIN, 0, new Bundle());
        // Thirty seconds of virtual time lets delayed work after leaving run, so the duration
        // report for the plug-in page can go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Waits.until(() -> server.requests("/report").stream().anyMatch(r -> r.body.contains("p_game_plugin")
                && r.body.contains("duration")));

        send(GameService.MSG_GO_HOME, 0, new Bundle());
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Going home opens the first tab (index 0); the guide button below asks for index 2.
        assertEquals(0, home.getIntExtra("currIndex", -1));

        send(GameService.MSG_FIRST_GUIDE, 0, new Bundle());
        // The guide window is the one most recently added.
        View guide = windows().get(windows().size() - 1);
        guide.findViewById(R.id.btn_guide).performClick();
        assertEquals(2, nextStarted().getIntExtra("currIndex", -1));
        // Tapping the button also removes the guide window.
        assertFalse(windows().contains(guide));
    }

    private static Bundle payload(long payload) {
        Bundle data = new Bundle();
        data.putLong(GameService.KEY_SHOW_AD_PAYLOAD, payload);
        return data;
    }

    /** Reward videos the ad layer has loaded, as the ad server heard of them. */
    private long fills() {
        // One request per loaded video, picked out by its event parameter.
        return server.requests("/sdk/event").stream().filter(r -> "uad_fill".equals(r.param("event"))).count();
    }

    @Test
    public void rewardVideoShownOrPreloadedAnswersThePlugin() throws Exception {
        // arg1 comes back as int_type and the payload as long_payload, so 2 and 7 here show up in
        // the answer below.
        send(GameService.MSG_SHOW_AD, 2, payload(7));
        Waits.until(() -> !toPlugin.isEmpty());
        assertEquals("{\"method_name\":\"OnJavaSendRewardADFinish\",\"info_number\":2,\"info\":[{\"long_payload\":7},{\"int_type\":2}]}",
                toPlugin.get(0));
        // Showing the video also starts the screen named by getCurrentVest.
        assertEquals(GameApplication.getCurrentVest(), nextStarted().getComponent());

        toPlugin.clear();
        send(GameService.MSG_LOAD_AD, 1, payload(8));
        // The first show left one fill, so preloading brings the count to two.
        Waits.until(() -> fills() == 2);
        send(GameService.MSG_SHOW_AD, 1, payload(8));
        Waits.until(() -> !toPlugin.isEmpty());
        // Still two fills: the show used the preloaded video instead of loading another.
        assertEquals(2, fills());
        assertEquals("{\"method_name\":\"OnJavaSendRewardADFinish\",\"info_number\":2,\"info\":[{\"long_payload\":8},{\"int_type\":1}]}",
                toPlugin.get(0));
        assertEquals("a watched video is reported once", 1, toPlugin.size());

        toPlugin.clear();
        // Takes off the start left by the earlier show, so the next read of the queue belongs to
        // this step.
        nextStarted();
        // The skip flag is static, so the finally block restores normal playback for the tests
        // that follow.
        TTRewardVideoAd.setSkip(true);
        try {
            send(GameService.MSG_LOAD_AD, 1, payload(9));
            Waits.until(() -> fills() == 3);
            send(GameService.MSG_SHOW_AD, 1, payload(9));
            assertEquals(GameApplication.getCurrentVest(), nextStarted().getComponent());
            assertTrue("a skipped video is not rewarded", toPlugin.isEmpty());
        } finally {
            TTRewardVideoAd.setSkip(false);
        }
    }

    @Test
    public void sendWhatBindsTheServiceAndDelivers() throws Exception {
        send(GameService.MSG_ADD_VIEW, 0, token());
        // Binding is mapped to this service's binder after the view is added, so sendWhat in the
        // application reaches the same service.
        shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, GameService.class), messenger.getBinder());

        GameApplication.getApplication().sendWhat(GameService.MSG_FIVE_GUIDE);
        shadowOf(Looper.getMainLooper()).idle();

        View guide = windows().get(windows().size() - 1);
        // FIVE_GUIDE leaves the guide button visible on the newest window.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_guide).getVisibility());
    }

    @Test
    public void aSendThatFailsWhileTheQueueIsFlushedDoesNotCrash() throws Exception {
        // Every transaction on this binder throws, imitating a client whose process has died.
        Binder dead = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                throw new DeadObjectException();
            }
        };
        shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, GameService.class), dead);
        // Two messages are queued so the failure happens while pending sends are still being
        // delivered; the test passes if idling throws nothing.
        GameApplication.getApplication().sendWhat(GameService.MSG_FIVE_GUIDE);
        GameApplication.getApplication().sendWhat(GameService.MSG_FIRST_GUIDE);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
