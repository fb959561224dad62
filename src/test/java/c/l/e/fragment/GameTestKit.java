package c.l.e.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lannevel.adx.sdk.AdTool;
import com.melneza.baseutils.GlobalConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.jsbridge.JsBridge;
import app.utils.ClickUtils;
import app.utils.RewardRequests;
import app.utils.UserManager;
import c.l.e.GameApplication;
import c.l.e.ad.AdManager;
import c.l.e.home.HomeActivity;
import stub.StubServer;

/** The game tab as the app shows it (HomeActivity on the stand-in server), for the game tests. */
final class GameTestKit {
    /** Every script the app ran in a web view, oldest first. */
    static final List<String> scripts = new ArrayList<>();

    /** Records the scripts the app runs in its web views (the page itself runs none here). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    final StubServer server;
    final StubServer.Device device;
    ActivityController<HomeActivity> controller;
    HomeActivity home;
    GameFragmentNative game;
    /** The JSObj the page talks to. */
    JsBridge page;

    GameTestKit() throws Exception {
        scripts.clear();
        // A fresh app process: no navigation config, account or coin dialog left from an earlier test.
        GameApplication.navigation = null;
        reset(UserManager.class, "instance");
        reset(RewardRequests.class, "coinDialog");
        server = StubServer.start();
        device = server.device(GlobalConfig.getInstance().getDeviceId());
    }

    /** Opens the home screen and waits for the game tab, its level reward and the account. */
    GameTestKit open() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        waitUntil(() -> (game = gameTab()) != null && UserManager.getInstance().levelReward != null
                && !server.requests("/platform/get_user_info").isEmpty());
        page = (JsBridge) ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(game.webView.getView()))
                .getJavascriptInterface("JSObj");
        return this;
    }

    /** Starts the ad SDKs against the server, as the app does once it can reach it. */
    void startAds() throws Exception {
        AdManager.getInstance().initAdSdk();
        waitUntil(() -> AdTool.getAdTool().getAdxManager().getConfig() != null);
    }

    private GameFragmentNative gameTab() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameFragmentNative && f.getView() != null) {
                return (GameFragmentNative) f;
            }
        }
        return null;
    }

    /** Closes the screen (its fragments leave the app-wide broadcasts) and the server. */
    void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Runs the main looper (real HTTP answers come from other threads) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the home screen to start the given screen (other starts are passed over). */
    Intent started(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(home).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets virtual time pass on the main looper (frame animations, delayed posts, timers). */
    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the next tap through ClickUtils' one-second guard. */
    static void allowClick() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Whether the app ran a script containing the text. */
    static boolean ran(String text) {
        for (String s : scripts) {
            if (s.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
