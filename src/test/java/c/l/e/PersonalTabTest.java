/*
 * Exercises the "my" tab of PersonalInfoActivity and the screens it opens against a StubServer.
 * Each test first sets the device's cash, coins, level, login state or records. setUp resets the
 * shared LocalBroadcastManager and UserManager state and marks the device logged in. Every
 * activity built through open is recorded and torn down in tearDown before the server stops.
 * waitFor polls by idling the main looper, and openTab returns only once the balance text has
 * loaded; tests then click through the UI and check both the views and the requests the server
 * recorded.
 */
package c.l.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melneza.baseutils.GlobalConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dialog.LotteryDialog;
import app.utils.UserManager;
import c.l.e.fragment.SelectedIndexHolder;
import c.l.hz.R;
import c.l.hz.wxapi.WXEntryActivity;
import stub.StubServer;

/** The "my" tab (PersonalFragment in PersonalInfoActivity) and its screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
    private StubServer server;
    private StubServer.Device device;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps the support library's LocalBroadcastManager, with the receivers of screens
        // other tests left open, from test to test: start from a fresh one.
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // mInstance is the private static singleton, so nulling it through reflection makes the
        // next getInstance build a fresh manager with no receivers.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        server = StubServer.start();
        device = server.device(GlobalConfig.getInstance().getDeviceId());
        // Logged in by default; the WeChat login test turns this off before opening the tab.
        device.loggedIn = true;
        // cashingInfo is static, so the previous test's withdraw info is dropped; the login test
        // waits on it being filled again.
        UserManager.cashingInfo = null;
        // The selected grid cell lives in a singleton, so it is reset to the first cell.
        SelectedIndexHolder.INSTANCE.setSelectedIndex(0);
    }

    @After
    public void tearDown() {
        // Destroyed screens unregister their receivers, which outlive the test otherwise.
        for (ActivityController<?> screen : opened) {
            // Each controller goes through pause, stop and destroy in that order, leaving the
            // resumed state that setup left it in.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Filled by open and read only by tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start, postCreate, resume and visible, so the
        // returned activity is already resumed.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds in all. Each round idles the main looper
        // so that callbacks posted by server replies can run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the tab and waits for the withdraw info to be shown. */
    private PersonalInfoActivity openTab() throws InterruptedException {
        PersonalInfoActivity a = open(PersonalInfoActivity.class, null);
        // The balance is shown with a 元 suffix, e.g. "1.5元", so its presence marks the loaded
        // state.
        waitFor(() -> text(a, R.id.txt_my_cash).endsWith("元"));
        return a;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabShowsBalanceGridChancesAndDescription() throws Exception {
        // Cash 1.5 is expected back as "1.5元". The grid holds four amounts, and its fourth cell
        // (index 3) is 20元.
        device.cash = 1.5;
        device.coins = 23456;
        device.level = 12;
        PersonalInfoActivity a = openTab();
        assertEquals("1.5元", text(a, R.id.txt_my_cash));
        assertEquals("23456", text(a, R.id.txt_my_coin));
        GridView grid = a.findViewById(R.id.grid_cashing);
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("20元", ((TextView) cell.findViewById(R.id.txt_cashing_item_title)).getText().toString());
        // Two chance rows are expected.
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.list_cashing_chance)).getChildCount());
        assertEquals("余额满0.3元可提现", text(a, R.id.txt_cashing_info));
        // Opening the tab sets UserManager's guideShown flag.
        assertTrue(UserManager.getInstance().guideShown);
    }

    /** WeChat signs the user in: its answer reaches WXEntryActivity as WeChat sends it. */
    private void weChatAnswers(String code) {
        // Builds a SendAuth response in WeChat's form: the response fields and the token key go
        // into a bundle, and MMessageActV2.send addresses it to this app's package, which
        // Robolectric records as a started activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // That recorded intent is then used to build WXEntryActivity, so the answer goes through
        // the app's real entry point.
        Intent toApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toApp.getComponent().getClassName());
        open(WXEntryActivity.class, toApp);
    }

    private static void installWeChat() throws Exception {
        // The SDK's expected WeChat signature is read from its private constant, so the installed
        // package carries the signature the SDK compares against.
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        // Registers com.tencent.mm with Robolectric's package manager so that the app sees WeChat
        // as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatLoginSendsCodeAndReloads_failedLoginToasts() throws Exception {
        device.loggedIn = false;
        installWeChat();
        PersonalInfoActivity a = openTab();
        // Logged out, the tab shows its login dialog.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog login = latestDialog();
        login.findViewById(R.id.btn_wx_login).performClick();
        // The dialog closes as soon as WeChat login is chosen, and the next started activity
        // belongs to WeChat's package.
        assertFalse(login.isShowing());
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", auth.getComponent().getPackageName());

        weChatAnswers("wx-code-1");
        // A login_status of 1 after the reload marks the login as done.
        waitFor(() -> UserManager.cashingInfo.getLogin_status() == 1);
        assertEquals("wx-code-1", server.requests("/user/login").get(0).param("code"));
        // Two withdraw_info requests: the first from opening the tab, the second from the reload
        // after login.
        assertEquals(2, server.requests("/platform/withdraw_info").size());
        // A successful login shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // A second answer with the same code ends in the login-error toast instead.
        weChatAnswers("wx-code-1");
        waitFor(() -> "登录异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newcomerAmountIsSentAndShowsSuccessGuides() throws Exception {
        // Cash 1 less the newcomer withdrawal of 0.3 leaves the 0.7元 checked below.
        device.cash = 1;
        device.level = 12;
        PersonalInfoActivity a = openTab();
        a.findViewById(R.id.btn_cashing).performClick();
        // Waits for the reload (the second withdraw_info request) and for the success dialog.
        waitFor(() -> server.requests("/platform/withdraw_info").size() == 2 && latestDialog() != null);
        StubServer.Request sent = server.requests("/user/red_envelope").get(0);
        assertEquals("newcomer_withdraw", sent.param("tx_type"));
        // The newcomer withdrawal is sent with cg_tx_index -1.
        assertEquals("-1", sent.param("cg_tx_index"));
        assertEquals("0.7元", text(a, R.id.txt_my_cash));
        Dialog success = latestDialog();
        // The success dialog's button leads to a second, login-bonus dialog. Idling the looper
        // between clicks runs the steps they post.
        success.findViewById(R.id.btn_tixian).performClick();
        ShadowLooper.idleMainLooper();
        Dialog loginBonus = latestDialog();
        assertTrue(loginBonus != success && loginBonus.isShowing());
        loginBonus.findViewById(R.id.btn_tixian).performClick();
        ShadowLooper.idleMainLooper();
        // The second button puts the guide view on the activity's decor view.
        assertNotNull(a.getWindow().getDecorView().findViewById(com.melneza.baseutils.ResIds.ViewIds.guide_view));
    }

    @Test
    public void otherAmountGoesThroughWeChatCashoutAndReloads() throws Exception {
        device.cash = 6;
        device.level = 30;
        PersonalInfoActivity a = openTab();
        ((GridView) a.findViewById(R.id.grid_cashing)).performItemClick(null, 2, 2);
        a.findViewById(R.id.btn_cashing).performClick();
        // The cashout screen is started for a result and carries the chosen item. The assertEquals
        // below relies on CashingIDCheckItem's equals.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(new CashingIDCheckItem(5f, 3, "large_withdraw_1", -1), started.getSerializableExtra("item"));

        WeChatCashoutActivity cashout = open(WeChatCashoutActivity.class, started);
        assertEquals("提现金额：5.0元", text(cashout, R.id.cashing_item_amount));
        cashout.findViewById(R.id.btn_cashing_confirm).performClick();
        // Confirming with empty name and ID fields is refused with a toast.
        assertEquals("请填写正确的姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) cashout.findViewById(R.id.et_name)).setText("张三");
        ((EditText) cashout.findViewById(R.id.et_id_card)).setText("110101199001011234");
        cashout.findViewById(R.id.btn_cashing_confirm).performClick();
        // The cashout screen finishes once the server accepts, and it opens CashingRecordActivity.
        waitFor(cashout::isFinishing);
        assertEquals("张三", server.requests("/user/red_envelope").get(0).param("real_name"));
        assertEquals(CashingRecordActivity.class.getName(), shadowOf(cashout).getNextStartedActivity().getComponent().getClassName());

        // The cashout's result code is passed to the tab through receiveResult, which triggers its
        // reload: 6 − 5 leaves 1.0元.
        shadowOf(a).receiveResult(started, shadowOf(cashout).getResultCode(), null);
        waitFor(() -> "1.0元".equals(text(a, R.id.txt_my_cash)));
    }

    @Test
    public void disabledAmountToastsServerMessageAndShowsCountdown() throws Exception {
        device.cash = 1.5;
        device.level = 12;
        // UserManager's cached cash is refreshed and awaited before the tab opens.
        UserManager.getInstance().refreshAccountInfo();
        waitFor(() -> UserManager.getInstance().getCash() == 1.5);
        PersonalInfoActivity a = openTab();
        ((GridView) a.findViewById(R.id.grid_cashing)).performItemClick(null, 1, 1);
        a.findViewById(R.id.btn_cashing).performClick();
        assertEquals("连续登录3天可提现", ShadowToast.getTextOfLatestToast());
        assertEquals("1元提现说明：闯过10关即可提现", ((TextView) latestDialog().findViewById(R.id.money_tips)).getText().toString());
        assertTrue(server.requests("/user/red_envelope").isEmpty());
    }

    @Test
    public void coinsToCashFromAThousandCoins_fewerAreRefused() throws Exception {
        // 999 coins is one short of the 1000 minimum, so the exchange is refused before any
        // request.
        device.coins = 999;
        openTab().findViewById(R.id.btn_coin_to_cash).performClick();
        assertEquals("小于1000金币不能兑换", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/platform/coin_balance_to_cash").isEmpty());

        // Only whole thousands convert: 123456 coins give 123000 coins, or 1.23元, and leave 456.
        device.coins = 123456;
        PersonalInfoActivity a = openTab();
        a.findViewById(R.id.btn_coin_to_cash).performClick();
        Dialog confirm = latestDialog();
        assertEquals("可兑换1.23元", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        assertEquals("将消耗123000金币", ((TextView) confirm.findViewById(R.id.sub_title)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(() -> "1.23元".equals(text(a, R.id.txt_my_cash)));
        assertEquals("456", text(a, R.id.txt_my_coin));
    }

    @Test
    public void chanceCountsDownAndOpensLuckyGrid() throws Exception {
        device.level = 12;
        PersonalInfoActivity a = openTab();
        View row = ((android.view.ViewGroup) a.findViewById(R.id.list_cashing_chance)).getChildAt(0);
        TextView title = row.findViewById(R.id.txt_cashing_chance_item_title);
        String before = title.getText().toString();
        assertTrue(before, before.startsWith("抽奖机会剩余"));
        // Advancing the main looper by one second must change the countdown text in the first
        // chance row.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(before.equals(title.getText().toString()));
        TextView button = row.findViewById(R.id.btn_cashing_chance_item);
        assertEquals("抽奖", button.getText().toString());
        button.performClick();
        // The chance button opens a LotteryDialog.
        assertTrue(latestDialog() instanceof LotteryDialog);
    }

    @Test
    public void recordSettingsAndBackScreens() throws Exception {
        // Two records are added: status 0 (under review) and status 2 (rejected).
        device.cashRecords.add(StubServer.map("create_time", "2026-01-01 10:00:00", "dlevel", 1, "dlevel_desc", "提现0.3元",
                "money", 0.3, "status", 0, "status_desc", "审核中"));
        device.cashRecords.add(StubServer.map("create_time", "2026-01-02 10:00:00", "dlevel", 2, "dlevel_desc", "提现1元",
                "money", 1.0, "status", 2, "status_desc", "已驳回"));
        PersonalInfoActivity a = openTab();
        a.findViewById(R.id.txt_cashing_record).performClick();
        Intent record = shadowOf(a).getNextStartedActivity();
        CashingRecordActivity records = open(CashingRecordActivity.class, record);
        waitFor(() -> records.findViewById(R.id.txt_no_cashing_record).getVisibility() == View.GONE);
        RecyclerView reviewing = records.findViewById(R.id.reviewing_cashing_list);
        // The reviewing list's adapter holds two items.
        assertEquals(2, reviewing.getAdapter().getItemCount());
        RecyclerView others = records.findViewById(R.id.other_cashing_list);
        // The RecyclerView is measured and laid out by hand so that it creates its child views
        // before getChildAt(0) is read.
        others.measure(0, 0);
        others.layout(0, 0, 1000, 1000);
        TextView status = others.getChildAt(0).findViewById(R.id.txt_status_desc);
        assertEquals("已驳回", status.getText().toString());
        // Rejected status text is drawn in opaque 0xFE0018.
        assertEquals(0xFFFE0018, status.getCurrentTextColor());

        // fetchWeChatUser loads the nickname that the settings screen then shows.
        UserManager.getInstance().fetchWeChatUser();
        waitFor(() -> "玩家".equals(UserManager.getInstance().getNickname()));
        a.findViewById(R.id.btn_personal_setting).performClick();
        PersonalSettingsActivity settings = open(PersonalSettingsActivity.class,
                shadowOf(a).getNextStartedActivity());
        assertEquals("玩家", text(settings, R.id.txt_user_nick_name));
        // The user id shown in settings is the device id.
        assertEquals(GlobalConfig.getInstance().getDeviceId(), text(settings, R.id.txt_user_id));
        settings.findViewById(R.id.item_customer_service).performClick();
        // Customer service opens the chat SDK's MQConversationActivity.
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Each back button finishes its own screen.
        settings.findViewById(R.id.btn_personal_settings_back).performClick();
        assertTrue(settings.isFinishing());
        a.findViewById(R.id.btn_personal_back).performClick();
        assertTrue(a.isFinishing());
    }
}
