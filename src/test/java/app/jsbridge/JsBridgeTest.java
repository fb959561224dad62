/*
 * Drives the page bridge of the X5 web activity directly, calling on window.JSObj what a page
 * could call. It then checks the visible results: toasts, dialogs, started activities, vibration,
 * requests to the stub server and the scripts sent back into the page. Each test gets a fresh stub
 * server and activity from setUp. The PageScripts shadow records every script, so most answers are
 * read as the newest entry of that list, and asynchronous replies are awaited with Waits.until.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.melneza.baseutils.GlobalConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.network.Waits;
import c.l.e.home.HomeActivity;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.e.x5Webview.X5WebViewActivityForPortrait;
import c.l.hz.R;
import stub.StubServer;

/** The calls a page makes on window.JSObj, made on the bridge the web page registered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
public class JsBridgeTest {
    private StubServer server;
    private X5WebViewActivity activity;
    private JsBridge jsObj;
    /**
     * The shadow's own list, not a copy, so scripts sent after setUp show up here.
     */
    private List<String> scripts;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Intent intent = new Intent().putExtra("url", "https://h5.example/task.html?hide_title=2");
        activity = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        // The bridge is taken from the shadow, where the activity registered it as JSObj, so the
        // tests call the same instance the page would.
        PageScripts shadow = Shadow.extract(webView());
        jsObj = (JsBridge) shadow.getJavascriptInterface("JSObj");
        scripts = shadow.scripts;
    }

    private android.webkit.WebView webView() {
        android.view.ViewGroup parent = activity.findViewById(R.id.web_view_parent);
        // The X5 view is the parent's first child; its getView() is the system WebView that
        // carries the PageScripts shadow here.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) parent.getChildAt(0)).getView();
    }

    @After
    public void tearDown() {
        // A new server is started per test in setUp, so each test sees only its own requests.
        server.stop();
    }

    @Test
    public void clientInfoToastNetworkVibratorAndStatistics() throws Exception {
        JSONObject info = new JSONObject(jsObj.getClientInfo());
        // The device id in the client info must be the same one the app sends as the device_id
        // header on its requests.
        assertEquals(GlobalConfig.getInstance().getDeviceId(), info.getString("device_id"));
        assertTrue(info.getBoolean("support_video_reward"));
        assertEquals("c.l.hz", jsObj.getAppName());

        jsObj.showToast("签到成功", false);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        jsObj.getNetWorkStatus();
        // The network answer comes back as a script, so the newest recorded script is checked.
        assertEquals("window.isClickDetermine('true');", scripts.get(scripts.size() - 1));

        jsObj.setVibrator(300);
        // The shadow Vibrator keeps the duration of the last vibration, 300 ms here.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());

        jsObj.statistics("{\"event_name\":\"h5_sign_click\",\"param\":{\"task\":\"sign\"}}");
        // Advances the main looper's clock by thirty seconds so work the statistics call posted
        // with a delay runs before the wait for the /report request naming the event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Waits.until(() -> server.requests("/report").stream().anyMatch(r -> r.body.contains("h5_sign_click")));
    }

    @Test
    public void backDialogsAnswerThePage() {
        jsObj.setShowBackDialog("{\"isShow\":true,\"title\":\"离开任务\",\"msg\":\"奖励还没领\"}");
        // The back button now shows the dialog configured just before; OK on it finishes the
        // activity.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals("离开任务", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());

        jsObj.showBackDialog("{\"title\":\"退出游戏\",\"msg\":\"确定退出？\",\"determine\":\"继续\",\"cancel\":\"退出\"}");
        // Close answers the page with false and OK with true, each through
        // window.isClickDetermine.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertEquals("window.isClickDetermine('false');", scripts.get(scripts.size() - 1));
        jsObj.showBackDialog("{\"title\":\"退出游戏\",\"msg\":\"确定退出？\",\"determine\":\"继续\",\"cancel\":\"退出\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("window.isClickDetermine('true');", scripts.get(scripts.size() - 1));
    }

    // the back dialog asked from the bridge thread is built and shown on the UI thread
    @Test
    public void backDialogAskedFromTheBridgeThreadIsShown() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // Makes the call off the main thread; the handler captures anything it throws, which would
        // otherwise not fail the test.
        Thread bridge = new Thread(() -> jsObj.showBackDialog("{\"title\":\"退出游戏\",\"msg\":\"确定退出？\",\"determine\":\"继续\",\"cancel\":\"退出\"}"));
        bridge.setUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        bridge.start();
        bridge.join();
        // After the join, idling the main looper runs what the call posted there, so the dialog
        // exists only after this step.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(thrown.get());
        assertEquals("退出游戏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void goToPageOpensPagesAndTabs() {
        // screenDirection=2 sits in the URL's fragment yet still selects the portrait activity;
        // the delay arrives as the delayTime extra.
        jsObj.goToPage("{\"page\":\"x5_webview\",\"url\":\"https://h5.example/rule.html#/r?screenDirection=2\",\"delay\":500}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivityForPortrait.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/rule.html#/r?screenDirection=2", web.getStringExtra("url"));
        assertEquals(500, web.getIntExtra("delayTime", 0));

        jsObj.goToPage("{\"page\":\"go_mypage\"}");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("jump_home_my_from_x5", home.getStringExtra("from"));

        jsObj.closePage();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoListenerHearsTheAccountRefresh() throws Exception {
        // With the listener registered, the refresh makes exactly one get_user_info request and
        // the page is told through window.userInfoChange().
        jsObj.registerUserInfoListener();
        jsObj.refreshAccountStatus();

        Waits.until(() -> scripts.contains("window.userInfoChange()"));
        assertEquals(1, server.requests("/platform/get_user_info").size());
    }

    @Test
    public void weChatLoginAndShareGoToWeChatOrSayItIsMissing() throws Exception {
        jsObj.loginWithWX();
        // No WeChat package is installed yet, so login only shows this toast.
        assertEquals("打开微信失败，请检查微信是否安装！", ShadowToast.getTextOfLatestToast());

        // Reads the signature the WeChat SDK checks from its own constant and installs a
        // com.tencent.mm package signed with it, so the SDK treats WeChat as present.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        jsObj.loginWithWX();
        // Login now starts WeChat with an auth request for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", shadowOf(activity).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
        jsObj.toWXShareWeb(1, "天天领红包", "来玩", "https://h5.example/share.html");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://h5.example/share.html", share.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("天天领红包", share.getStringExtra("_wxobject_title"));
        assertEquals("来玩", share.getStringExtra("_wxobject_description"));
        // The first argument reaches WeChat unchanged as the scene of the share request.
        assertEquals(1, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void rewardVideoAnswersThePageWhenDone() throws Exception {
        jsObj.openRewardVideoAd2("{\"game_id\":1,\"ad_type\":\"tt\"}");

        // Waits for the closed callback, then checks the whole list. Success must come before
        // closed, each must echo the request JSON, and no other script may have been sent since
        // setUp.
        Waits.until(() -> scripts.stream().anyMatch(s -> s.startsWith("window.WatchAwardedVideoClosed")));
        assertEquals(List.of("window.WatchAwardedVideoSuccessed('{\"game_id\":1,\"ad_type\":\"tt\"}');",
                "window.WatchAwardedVideoClosed('{\"game_id\":1,\"ad_type\":\"tt\"}');"), scripts);
    }
}
