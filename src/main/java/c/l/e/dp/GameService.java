/*
 * Runs as a bound service that a game plugin activity drives through a Messenger. Each message may
 * carry that activity's window token, which the handler keeps and uses to attach floating title,
 * bottom-navigation, guide and full-content windows over the game. Other messages preload or show
 * reward video ads, whose outcomes are posted to DPManager.mH as what 1 or -1. Still others time
 * how long the plugin page stays open and send that as a stat event. Navigation config in
 * GameApplication.navigation is loaded on demand before the bars are built. Local broadcasts
 * registered in onBind refresh the title bar and tabs until onUnbind.
 */
package c.l.e.dp;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import c.l.e.GameApplication;
import c.l.e.ad.AdEmptyActivity;
import c.l.e.ad.AdManager;
import c.l.e.ad.AdPluginDialogActivity;
import c.l.e.entry.NavigationConfig;
import c.l.e.game.entity.LiquidGameEvent;
import c.l.e.home.HomeActivity;
import c.l.e.home.view.AllContentViewGroup;
import app.network.NavigationLoader;
import c.l.e.tracking.StatTracker;
import app.utils.ActivityHolder;
import app.utils.ClickUtils;
import app.utils.UserManager;
import c.l.e.views.BottomNavigationView;
import c.l.e.views.TinyRedPackViewPlugin;
import c.l.e.views.TitleViewPlugin;
import c.l.hz.R;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.StringUtils;
import com.lannevel.stat.boxtracker.util.SdkInfo;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameService extends Service implements View.OnClickListener, BottomNavigationView.OnItemClickListener {
    /**
     * Values of Message.what understood by MessengerHandler; the KEY_ constants below name the
     * Bundle entries those messages carry.
     */
    public static final int MSG_ADD_VIEW = 1;
    public static final int MSG_CHECK_FIVE = 72;
    public static final int MSG_FIVE_GUIDE = 68;
    public static final int MSG_FIRST_GUIDE = 67;
    public static final int MSG_GO_HOME = 71;
    public static final int MSG_LOAD_AD = 65;
    public static final int MSG_REMOVE_VIEW = 2;
    public static final int MSG_SHOW_AD = 64;
    private static final String TAG = "GameServiceTagjdoe";
    public static final int MSG_START_GUIDE = 66;
    public static final int MSG_TO_ENTER_PLUGIN = 69;
    public static final int MSG_TO_LEAVE_PLUGIN = 70;
    public static final String KEY_WINDOW_TOKEN = "token";
    public static final String KEY_SHOW_AD_PAYLOAD = "payload";
    public static final String KEY_SHOW_AD_EVENT = "event";


    /**
     * Created and registered in onBind and unregistered in onUnbind, so a receiver exists only
     * while a client is bound.
     */
    private UpdateDataReceicer updateDataReceicer;
    /**
     * The binder handed to clients in onBind; every incoming message lands in
     * MessengerHandler.handleMessage.
     */
    private final Messenger mMessenger = new Messenger(new MessengerHandler());
    /**
     * Filled by initBottomView from the navigation config; created in onBind, so bottom tabs can
     * only be built after a bind.
     */
    private List<NavigationConfig.DataBeanX.DataBean> tabDatas;

    private boolean useAllContent = false;
    private View viewTop, viewBottom;
    private AllContentViewGroup viewContent;
    private TitleViewPlugin titleView;
    private TinyRedPackViewPlugin redPackView;

    /**
     * Set once the bars have been built, so an "update_navigation" broadcast only re-initialises
     * views that exist.
     */
    private boolean isViewShowed = false;
    /**
     * Holds the params from the latest getLayoutParams call, whether for the top or bottom bar.
     */
    private WindowManager.LayoutParams mParams;

    public BottomNavigationView bottomNavigationView;
    public static String strMessageInfo;
    public static boolean isOpenRed;
    private View viewGuide;
    /**
     * Set when the level-5 guide button sends the user to page 3, and consumed once by
     * MSG_CHECK_FIVE.
     */
    private boolean WENT_FIVE;
    /**
     * A reward ad preloaded by MSG_LOAD_AD; showRewardAd uses it at most once and then clears it.
     */
    private UnionRewardVideoAd lastRewardAd;
    /**
     * Window token of the plugin activity; every window added here uses it as its parent token, so
     * without it nothing is attached.
     */
    private IBinder pluginActivityToken;

    /**
     * Plugin page start in milliseconds, or 0 when no visit is being timed.
     */
    private long startTime = 0;

    public class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any message with a data Bundle may refresh the stored token, so later guide or
            // content windows use the newest token even for messages that do not add views.
            Bundle bundle = msg.getData();
            boolean emptyToken = bundle == null;
            IBinder token = emptyToken ? null : bundle.getBinder(KEY_WINDOW_TOKEN);
            if (token != null) {
                pluginActivityToken = token;
            }
            switch (msg.what) {
                case MSG_TO_ENTER_PLUGIN:

                    // Starts the visit timer, then refreshes the account and pushes it into the
                    // title bar when one exists.
                    enterPage();
                    UserManager.getInstance().refreshAccountInfo();
                    if (titleView != null) {
                        titleView.refreshAccount();
                    }
                    break;
                case MSG_TO_LEAVE_PLUGIN:
                    Logger.debug("pluginReport", "leave plugin startTime " + startTime);
                    // A value of 0 means enterPage was not seen here, so the start time sent by
                    // the plugin is used instead; leavePage then skips reporting if that is also
                    // 0.
                    if (startTime == 0) {
                        //未记录开始时间时使用插件进程传来的时间
                        startTime = bundle.getLong("startTime");
                        Logger.debug("pluginReport", ">>>> msg.getData() startTime " + startTime);
                    }
                    leavePage();
                    break;
                case MSG_ADD_VIEW:
                    Log.d("jdoe", "handleMessage: MSG_ADD_VIEW " + token);
                    // Bars are only added when the message carries a token and the app has the
                    // floating menu enabled.
                    if (token != null && GameApplication.HAVE_FLOATING_MENU) {
                        pluginActivityToken = token;
                        addView(pluginActivityToken);
                        addShareView(pluginActivityToken);
                    }
                    break;
                case MSG_REMOVE_VIEW:
                    removeView();
                    break;
                case MSG_START_GUIDE:
                    // The guide number picks the artwork: 0 is the dismissible start guide, 1 and
                    // 5 lead to home pages.
                    showGuide(0);
                    break;
                case MSG_FIVE_GUIDE:
                    showGuide(5);
                    break;
                case MSG_FIRST_GUIDE:
                    showGuide(1);
                    break;
                case MSG_GO_HOME:
                    startHomeActivity(0);
                    break;
                case MSG_SHOW_AD:
                    // Without a Bundle or with the default -1 payload, no ad is shown; arg1
                    // carries the ad type and the Bundle carries the serialized game event.
                    if (emptyToken) return;
                    long payload = bundle.getLong(KEY_SHOW_AD_PAYLOAD, -1);
                    if (payload == -1) return;
                    int adType = msg.arg1;
                    LiquidGameEvent event = (LiquidGameEvent) bundle.getSerializable(KEY_SHOW_AD_EVENT);
                    showRewardAd(payload, adType, event);
                    break;
                case MSG_LOAD_AD:
                    // Preloads a reward video into lastRewardAd for the next MSG_SHOW_AD; a load
                    // error leaves the field as it was, so showRewardAd then falls back to
                    // showNewRewardAd.
                    if (emptyToken) return;
                    long payload2 = bundle.getLong(KEY_SHOW_AD_PAYLOAD, -1);
                    if (payload2 == -1) return;

                    //加载视频
                    AdManager.getInstance().loadRewardVideo(new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int onError, String s) {
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                            lastRewardAd = unionRewardVideoAd;
                            Logger.debug(TAG, " onLoad " + unionRewardVideoAd);
                        }
                    });
                    break;

                case MSG_CHECK_FIVE:
                    // Only after the level-5 guide button was pressed does this open the ad
                    // dialog, and the flag is cleared so it opens once per press.
                    if (WENT_FIVE) {
                        AdPluginDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), strMessageInfo, false, "plugin_game", 5, 0, true);
                        WENT_FIVE = false;

                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Shows a freshly loaded reward video and reports through DPManager.mH: what -1 with the error
     * text on failure, what 1 with the reward id on reward, each with adType in arg1.
     * finishCallBack runs after either report, while onClose only logs. The payload is passed as
     * its decimal string.
     */
    public static void showNewRewardAd(long payload, final int adType, LiquidGameEvent event, Activity activity, DPManager.DPCallback finishCallBack) {
        Logger.debug(TAG, finishCallBack + " showNewRewardAd " + activity);
        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {

            @Override
            public void onError(String msg) {
                Message message = DPManager.mH.obtainMessage(-1);
                message.obj = msg;
                message.arg1 = adType;
                DPManager.mH.sendMessage(message);
                if (finishCallBack != null) {
                    finishCallBack.onReady();
                }
            }

            @Override
            public void onClose(String id, boolean complete) {
                Logger.debug(TAG, Process.myPid() + " type " + adType + " AdManager.onClose " + id);
            }

            @Override
            public void onReward(String id) {
                Message message = DPManager.mH.obtainMessage(1);
                message.obj = id;
                message.arg1 = adType;
                DPManager.mH.sendMessage(message);
                if (finishCallBack != null) {
                    finishCallBack.onReady();
                }
            }

            @Override
            public void onAdShow(String msg) {
            }
        }, activity, "" + payload, "gameservice");
    }

    private void showRewardAd(long payload, int type, LiquidGameEvent event) {
        // Needs a live, non-finishing foreground activity to host the ad; otherwise
        // AdEmptyActivity is started with the same event, payload and type.
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        Logger.debug(TAG, Process.myPid() + " MSG_SHOW_AD " + type + " " + activity);
        if (activity != null && !activity.isFinishing()) {
            if (lastRewardAd != null) {
                // With a preloaded ad, onVideoComplete posts what = 1 with the payload, and the
                // close returns to the game.
                lastRewardAd.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onAdClose() {
                        Logger.debug(TAG, Process.myPid() + " type " + type + " AdManager.onClose " + payload);
                        goBackToGame();
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.debug(TAG, Process.myPid() + " type " + type + " AdManager.onReward " + payload);
                        Message message = DPManager.mH.obtainMessage(1);
                        message.obj = payload;
                        message.arg1 = type;
                        DPManager.mH.sendMessage(message);
                    }

                    @Override
                    public void onVideoError() {
                        Message message = DPManager.mH.obtainMessage(-1);
                        message.obj = payload;
                        message.arg1 = type;
                        DPManager.mH.sendMessage(message);

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {

                    }
                });
                lastRewardAd.showRewardVideoAd(activity);
                // Cleared right after showing so a preloaded ad is never shown twice; the next
                // request loads a new one.
                lastRewardAd = null;
                Logger.debug(TAG, Process.myPid() + " lastRewardAd " + payload);
            } else {
                Logger.debug(TAG, Process.myPid() + " MSG_SHOW_AD " + payload);
                // Reward or error both end in goBackToGame through the callback.
                showNewRewardAd(payload, type, event, activity, new DPManager.DPCallback() {
                    @Override
                    public void onReady() {
                        //播放完毕后自动返回游戏
                        goBackToGame();
                    }
                });
            }

            return;
        }
        //做一层保护 当时页面没有可用的activity
        AdEmptyActivity.start(event, payload, type);
    }

    private void goBackToGame() {
        // In all-content mode the home pages are an overlay, so returning means removing that
        // overlay rather than starting an activity.
        if (useAllContent) {
            removeContentView();
            return;
        }
        try {
            //回到游戏时刷新用户信息
            UserManager.getInstance().refreshAccountInfo();
            if (titleView != null) {
                titleView.refreshAccount();
            }
            // Reopens the game's current component; FLAG_ACTIVITY_NEW_TASK is needed because a
            // Service has no task of its own. Any failure is swallowed.
            startActivity(new Intent().setComponent(GameApplication.getCurrentVest()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind " + Process.myPid());
        // A new list and receiver are made on each bind, and the messenger binder is returned to
        // the plugin process.
        tabDatas = new ArrayList<>();
        updateDataReceicer = new UpdateDataReceicer();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login");
        intentFilter.addAction("action_refresh_red_count_state");
        intentFilter.addAction("action_refresh_user_info_state");
        intentFilter.addAction("upate_title_anim");
        intentFilter.addAction("update_navigation");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateDataReceicer, intentFilter);

        Logger.debug(TAG, "onBind GameApplication.navigation ==null " + (GameApplication.navigation == null));

        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind!!! " + intent);
        // Overlays are detached before the receiver goes away, so no window outlives the binding.
        removeView();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateDataReceicer);
        return super.onUnbind(intent);
    }

    private void addView(IBinder token) {
        // Without navigation config the bars cannot be filled, so the config is loaded first and
        // addView retries with the same token on success; a null config or empty data adds
        // nothing.
        if (GameApplication.navigation == null) {
            NavigationLoader.loadNavigationConfig(new NavigationLoader.NavigationCallback() {
                @Override
                public void onSuccess(NavigationConfig navigation) {
                    if (navigation != null && navigation.getData() != null) {
                        GameApplication.navigation = navigation;
                        Logger.info(TAG, "navigation getYaoyaole " + navigation.getData().getYaoyaole());
                        addView(token);
                    }
                }
            });
            return;
        }

        if (viewTop != null && viewTop.isAttachedToWindow() &&
                viewBottom != null && viewBottom.isAttachedToWindow()) {
            return;
        }
        // A top bar already in a window means the overlay is up, so a repeated MSG_ADD_VIEW does
        // nothing.
        if (viewTop != null && viewTop.isAttachedToWindow()) {
            return;
        }
        Logger.debug(TAG, ">>>addView GameApplication.navigation ==null " + (GameApplication.navigation == null));
        isViewShowed = true;
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        viewTop = getTopView();
        viewBottom = getBottomView();
        // A null top view skips the title bar entirely, including the red-packet and title setup.
        if (viewTop != null) {

            titleView = (TitleViewPlugin) viewTop.findViewById(R.id.title_bar);
            titleView.setFromGamePlugin(true);

            redPackView = (TinyRedPackViewPlugin) viewTop.findViewById(R.id.tiny_red_pack_view);
            // The red-packet view starts hidden unless its ad was already shown.
            if (redPackView.adShown) {
                redPackView.setVisibility(View.VISIBLE);
            }
            titleView.redViewContent.setOnClickListener(this);
            titleView.setSuccessCallback(new TitleViewPlugin.SuccessCallback() {
                @Override
                public void onSuccess() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "game_plugin");
                    StatTracker.trackEvent("b_click_red", map);
                    // A successful title-bar red-packet action is tracked and then opens home page
                    // 3.
                    startHomeActivity(3);
                }
            });
            initTitleView();
            if (token != null) {
                tryAddView(windowManager, viewTop, getLayoutParams(true, token));
            }
        }
        if (viewBottom != null) {
            // The bottom bar is inflated fresh from the layout, replacing the object getBottomView
            // returned, which only decides whether a bottom bar is shown.
            viewBottom = LayoutInflater.from(getApplicationContext()).inflate(R.layout.floating_game_menu_bottom, null);
            bottomNavigationView = (BottomNavigationView) viewBottom.findViewById(R.id.bottom_navigation);
            bottomNavigationView.setOnItemClickListener(this);
            initBottomView();
            if (token != null) {
                tryAddView(windowManager, viewBottom, getLayoutParams(false, token));
            }
        }

    }

    // 按包名选择悬浮顶部视图，当前包没有对应视图
    private View getTopView() {
        switch ("c.l.hz".hashCode()) {
            default:
                return null;
        }
    }

    // 按包名选择悬浮底部视图，当前包没有对应视图
    private View getBottomView() {

        // Same selection for the bottom bar; the single case label falls through to default, so
        // null is returned.
        switch ("c.l.hz".hashCode()) {
            case -2125740502:
            default:
                return null;
        }
    }

    private void initTitleView() {
        NavigationConfig navigation = GameApplication.navigation;
        // Pushes the red-packet amount, link and countdown from the config into the title bar;
        // with no config the title keeps its current state.
        if (navigation != null && navigation.getData() != null) {
            Logger.info(TAG, "navigation getYaoyaole " + navigation.getData().getYaoyaole());
            titleView.updateRedPacket(navigation.getData().getYaoyaole(),
                    navigation.getData().getRed_url(), navigation.getData().getRed_count_time());
        }
    }

    private void initBottomView() {
        // The list is cleared first so a refresh from "update_navigation" replaces the tabs
        // instead of appending duplicates.
        tabDatas.clear();
        if (GameApplication.navigation == null) {
            return;
        }
        tabDatas.addAll(GameApplication.navigation.getData().getData());

        // The bar is shown only for two or more tabs, with tab 0 selected: a config with 4 entries
        // gives 4 tabs, while one with a single entry hides the bar.
        if (tabDatas.size() > 1) {
            bottomNavigationView.setIndexCount(tabDatas.size());
            bottomNavigationView.setVisibility(View.VISIBLE);

            bottomNavigationView.addTabs(tabDatas);
            bottomNavigationView.selectTab(0);
        } else {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches both bars if attached, ignoring errors; the fields keep their views, and a later
     * addView builds new ones.
     */
    private void removeView() {
        Logger.debug(TAG, ">>>removeView");
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            if (viewTop != null && viewTop.isAttachedToWindow()) {
                try {
                    windowManager.removeView(viewTop);
                } catch (Exception ignored) {
                }
            }
            if (viewBottom != null && viewBottom.isAttachedToWindow()) {
                try {
                    windowManager.removeView(viewBottom);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void removeView(View view) {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null && view != null && view.isAttachedToWindow()) {
            try {
                windowManager.removeView(view);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Top bar: 80% of screen width, wrapped height, shifted right by the other 20%, so on a
     * 1080-pixel screen it is 864 wide at x about 216 and meets the right edge. Bottom bar: full
     * width, button-height tall, at the bottom.
     */
    private ViewGroup.LayoutParams getLayoutParams(boolean top, IBinder windowToken) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                top ? (int) (SdkInfo.getScreenWidth(getApplicationContext()) * 0.8F) : WindowManager.LayoutParams.MATCH_PARENT,
                top ? WindowManager.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.dialog_btn_height),
                top ? (int) (SdkInfo.getScreenWidth(getApplicationContext()) * (1 - 0.8F)) : 0, 0, 1000, 0x00000028, PixelFormat.TRANSLUCENT);

        mParams = params;
        mParams.token = windowToken;
        Logger.info(TAG, " getLayoutParams .tttttttt " + mParams.token);
        mParams.gravity = top ? Gravity.LEFT | Gravity.TOP : Gravity.BOTTOM;
        return mParams;
    }


    @Override
    public void onClick(int pos, BottomNavigationView.Tab tab) {
        Logger.info(TAG, " onClick index = " + tab.tabKey);
        // Tab keys map to actions: the game tab returns to the game, the others open home pages 1,
        // 2 and 3, and unknown keys are ignored.
        switch (tab.tabKey) {
            case "key_game_page":
                goBackToGame();
                break;
            case "key_joy_page":
                startHomeActivity(1);
                break;
            case "key_task_page":
                startHomeActivity(2);
                break;
            case "key_my_page":
                startHomeActivity(3);
                break;
            default:
                break;
        }
    }

    private void startHomeActivity(int pageIndex) {
        Logger.debug(TAG, ">>>> HomeActivityTag startHomeActivity pageIdx " + pageIndex);
        // In all-content mode pages are shown in an overlay window; otherwise HomeActivity opens
        // in a new task with the page index and the "plugin" source.
        if (useAllContent) {
            addHomeContent(pageIndex);
            return;
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("currIndex", pageIndex);
        intent.putExtra("local_click_from", "plugin");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void addHomeContent(int pageIndex) {
        // An overlay already attached only switches page, so repeated tab taps reuse one window.
        if (viewContent != null && viewContent.isAttachedToWindow()) {
            viewContent.gotoPage(pageIndex);
            return;
        }
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        viewContent = (AllContentViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.all_content_view_group, null);

        // The overlay fills the screen below the top bar: with a 1920-pixel screen and a 160-pixel
        // bar it is 1760 tall at y 160.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                SdkInfo.getScreenHeight(getApplicationContext()) - viewTop.getMeasuredHeight(), 0, viewTop.getMeasuredHeight(), 1000, 0x00000028, PixelFormat.TRANSLUCENT);
        params.token = pluginActivityToken;
        Log.i("jdoe", " getLayoutParams .tttttttt " + params.token);
        params.gravity = Gravity.TOP;
        // Without the plugin token the view is inflated but never attached.
        if (params.token == null) return;
        windowManager.addView(viewContent, params);
    }

    private void removeContentView() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null && viewContent != null && viewContent.isAttachedToWindow()) {
            try {
                windowManager.removeView(viewContent);
            } catch (Exception ignored) {
            }
        }
    }


    private void addShareView(IBinder token) {

    }

    /**
     * Every broadcast is ignored until a title bar exists; each handled one ends by reselecting
     * the first bottom tab.
     */
    private class UpdateDataReceicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (titleView == null) return;
            if (StringUtils.isEqual("action_refresh_user_info_state", intent.getAction())) {
                titleView.refreshAccount();
            } else if (StringUtils.isEqual("action_refresh_red_count_state", intent.getAction())) {
                // The countdown uses the "count_time" extra, which defaults to 0 when absent.
                titleView.startCountdown(intent.getIntExtra("count_time", 0));
            } else if (StringUtils.isEqual("upate_title_anim", intent.getAction())) {
                titleView.showNextItem();
            } else if (StringUtils.isEqual("update_navigation", intent.getAction())) {
                Logger.debug(TAG, "onReceive isViewShowed " + isViewShowed + "GameApplication.navigation ==null " + (GameApplication.navigation == null));

                if (isViewShowed) {
                    initTitleView();
                    initBottomView();
                }
            }
            if (bottomNavigationView != null) {
                bottomNavigationView.selectTab(0);
            }
        }
    }

    private void showGuide(int type) {
        // Only one guide is shown at a time; a request while one is attached is dropped.
        if (viewGuide != null && viewGuide.isAttachedToWindow()) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("leve_type", "" + type);
        // The stat is sent before the token check, so it is recorded even when the guide cannot be
        // attached.
        StatTracker.trackWithParams("b_new_user_guide", map);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        viewGuide = LayoutInflater.from(getApplicationContext()).inflate(R.layout.game_guide, null);
        ImageButton btnGuide = (ImageButton) viewGuide.findViewById(R.id.btn_guide);
        ImageButton btnGuide0 = (ImageButton) viewGuide.findViewById(R.id.btn_tip);
        // Guide 0 uses the tip button and background; 1 and 5 use the main button; any other
        // number keeps the layout's defaults.
        switch (type) {
            case 0:
                viewGuide.findViewById(R.id.layout_game_guide).setBackground(DPResManager.getDrawable(this, "guide_bg_0"));
                btnGuide0.setImageDrawable(DPResManager.getDrawable(this, "btn_guide_0"));
                btnGuide.setVisibility(View.GONE);
                btnGuide0.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewGuide.findViewById(R.id.layout_game_guide).setBackground(DPResManager.getDrawable(this, "guide_bg_1"));
                btnGuide.setImageDrawable(DPResManager.getDrawable(this, "btn_guide_1"));
                btnGuide.setVisibility(View.VISIBLE);
                btnGuide0.setVisibility(View.GONE);
                break;
            case 5:
                viewGuide.findViewById(R.id.layout_game_guide).setBackground(DPResManager.getDrawable(this, "guide_bg_5"));
                btnGuide.setImageDrawable(DPResManager.getDrawable(this, "btn_guide_5"));
                btnGuide.setVisibility(View.VISIBLE);
                btnGuide0.setVisibility(View.GONE);
                break;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 1000, 0x00000028, PixelFormat.TRANSLUCENT);
        params.token = pluginActivityToken;
        params.gravity = Gravity.CENTER;
        viewGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the start guide closes when its background is tapped; guides 1 and 5 close
                // through their button.
                if (type == 0) {
                    //点击空白处
                    removeView(viewGuide);
                }
            }
        });
        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("level", "" + type);
                // Guide 1 opens page 2, and guide 5 marks WENT_FIVE then opens page 3, so a later
                // MSG_CHECK_FIVE shows the dialog; every button press closes the guide.
                if (type == 1) {
                    startHomeActivity(2);
                    StatTracker.trackEvent("b_game_guide_click", map);
                } else if (type == 5) {
                    WENT_FIVE = true;
                    startHomeActivity(3);
                    StatTracker.trackEvent("b_game_guide_click", map);
                }
                removeView(viewGuide);
            }
        });
        if (params.token == null) return;
        tryAddView(windowManager, viewGuide, params);
    }


    /**
     * A failed addView is printed and dropped so one bad window does not stop the service.
     */
    private void tryAddView(WindowManager windowManager, View view, ViewGroup.LayoutParams layoutParams) {
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Title-bar red view: rapid repeat taps are dropped, and the first opens page 2 and sets
        // the static isOpenRed flag.
        if (ClickUtils.isFastClick()) {
            return;
        }
        startHomeActivity(2);
        isOpenRed = true;
    }

    private void enterPage() {
        Logger.debug("pluginReport", "enterPage startTime " + startTime);
        // Overwrites any earlier start, so two enters without a leave time only the latest visit.
        startTime = System.currentTimeMillis();

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "plugin");
        StatTracker.trackStat("p_game_plugin", map);

    }

    private void leavePage() {
        Logger.debug("pluginReport", "leavePage startTime " + startTime);
        // Nothing is reported when no start was recorded; after a report the timer resets to 0, so
        // a second leave without an enter sends nothing.
        if (startTime == 0) return;
        HashMap<String, String> map = new HashMap<>();
        // Entering at 10000 ms and leaving at 70000 ms reports a duration of "60000".
        long duration = System.currentTimeMillis() - startTime;
        Logger.debug("pluginReport", "leavePage >>>>duration " + duration);
        map.put("duration", String.valueOf(duration));
        map.put("type", "plugin");
        map.put("act_page", "p_game_plugin");
        StatTracker.trackWithParams("p_game_plugin", map);
        startTime = 0;
    }
}
