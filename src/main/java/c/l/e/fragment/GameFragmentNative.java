/*
 * Hosts a web game loaded from a bundled asset page and turns the page's bridge callbacks into
 * native UI. The JsBridge reports load progress, which drives a loading overlay, and game events,
 * which open a level-pass window over the activity, play a reward sparkle or show reward video ads
 * whose outcome goes back to the page as JavaScript calls. Visibility changes from the pager hint
 * and from onPause/onResume tell the page to pause or resume and track hidden time in
 * UserManager's static counters. The pendingReload flag links the two halves: a successful reward
 * report sets it, and the next onResume removes the level-pass window.
 */
package c.l.e.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import c.l.e.GameApplication;
import c.l.e.PersonalInfoActivity;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.ad.AdManager;
import app.dialog.GuideDialog;
import c.l.e.entry.LevelReward;
import c.l.e.entry.NavigationConfig;
import app.jsbridge.JsBridge;
import c.l.e.tracking.StatTracker;
import app.utils.AdRewardHelper;
import app.utils.ChineseNumerals;
import app.utils.ClickUtils;
import app.utils.RewardRequests;
import app.utils.UserManager;
import c.l.e.views.BottomView;
import c.l.e.views.FrameAnimator;
import c.l.e.views.TitleView;
import c.l.e.views.WithdrawView;
import c.l.e.x5Webview.X5BaseWebView;
import c.l.hz.R;

import com.melneza.baseutils.AppInfo;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.PreferenceUtils;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class GameFragmentNative extends BaseFragment implements View.OnClickListener, JsBridge.GameEventListener, JsBridge.ProgressListener {
    private RelativeLayout popFive;
    private View popFiveBg;
    private TextView popFiveTips;
    private TranslateAnimation popAnimation;
    /**
     * Created in initWebView and fed by onRefreshProgressState; it lives inside loadingView rather
     * than this fragment's own layout.
     */
    private ProgressBar progressBar3 = null;
    /**
     * Holds the web view and, until loading reaches 100, the loading overlay stacked above it.
     */
    private ViewGroup webViewParent;
    private View loadingView;
    private ViewGroup levelPassView; // add for level pass
    /**
     * Set true only by a successful reward report; onResume consumes it by removing the level-pass
     * window and clearing it.
     */
    private boolean pendingReload;
    /**
     * Stays null until onCreateView runs, and setUserVisibleHint can arrive before that, which is
     * why the visibility code checks it for null.
     */
    private JsBridge gameBridge;

    /**
     * initWebView must run first: it creates webView, which the bridge and the JavaScript
     * interface need, and it assigns bottomView, which the delayed title refresh uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_game_layout, container, false);

        initWebView(view);

        gameBridge = new JsBridge(getActivity(), webView);
        gameBridge.setProgressListener(this);
        gameBridge.setGameEventListener(this);
        // The page reaches the bridge under the global name JSObj; the interface is added before
        // loadUrl so the page already has it while it loads.
        webView.addJavascriptInterface(gameBridge, "JSObj");
        configureWebSettings();

        titleView = view.findViewById(R.id.title_bar_first);
        withdrawView = view.findViewById(R.id.withdraw);
        withdrawView.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);
        // Runs once, 500 ms after the view is created.
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {

                titleView.updateCoin();
                if (bottomView != null) {
                    bottomView.refreshEntries();
                }

            }
        }, 500);
        webView.loadUrl("file:///android_asset/game/index.html");

        // Four seconds after creation the hidden-time counters are zeroed and lastUpdateTime
        // restarts, so timing begins once the game has had time to load.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetGameTimer();
            }
        }, 4000);
        popFive = view.findViewById(R.id.pop_five);
        popFiveBg = view.findViewById(R.id.pop_five_bg);
        popFiveTips = view.findViewById(R.id.pop_five_tips);
        popFive.setOnClickListener(this);
        popFiveBg.setOnClickListener(this);

        initPopAnimation();
        return view;
    }

    /**
     * Built once per view and reused: the pop slides 25 pixels left and back, 500 ms each way,
     * forever, until onClick clears it.
     */
    private void initPopAnimation() {
        popAnimation = new TranslateAnimation(0, -25, 0, 0);
        popAnimation.setInterpolator(new DecelerateInterpolator());
        popAnimation.setDuration(500);
        popAnimation.setRepeatCount(Animation.INFINITE);
        popAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Shows the pass overlay as its own panel window on the activity's window manager, not inside
     * this fragment's views, so it outlives the view tree unless removeLevelPassWindow takes it
     * down. On level 1 a 20-frame red-pack layout waits for a tap to report the pass; on other
     * levels a 38-frame layout reports at frame 34 and removes itself 2 s after finishing.
     */
    private void showLevelPassWindow(final int level) {
        final View rootView = getView();
        final FragmentActivity activity = getActivity();
        if (rootView == null || activity == null) return;

        WindowManager windowManager = activity.getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
        // Panel windows need the token of the activity window they attach to; the decor view
        // supplies it.
        params.token = activity.getWindow().getDecorView().getWindowToken();
        params.gravity = Gravity.CENTER;

        // Only one overlay may exist at a time; a previous one still attached is taken down before
        // the field is replaced.
        if (levelPassView != null && levelPassView.isAttachedToWindow()) windowManager.removeView(levelPassView);

        if (UserManager.getInstance().getCurrentLevel() == 1) {
            levelPassView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.level_pass_red_pack, null);
        } else {
            levelPassView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.level_pass_red_pack_simple, null);
        }
        windowManager.addView(levelPassView, params);

        final ImageView passImage = levelPassView.findViewById(R.id.img_level_pass);

        // The image slides up from one full screen height below to its resting place in 300 ms.
        ObjectAnimator ani = ObjectAnimator.ofFloat(passImage, "translationY", AppInfo.getScreenHeight(activity), 0);
        ani.setDuration(300).start();

        int[] ids;
        if (UserManager.getInstance().getCurrentLevel() == 1) {
            ids = new int[20];
            for (int i = 0; i < ids.length; i++) {
                // Frame names are zero padded to two digits: i = 3 gives "03", i = 12 gives "12",
                // so level 1 looks up bg_xyhb_00 to bg_xyhb_19.
                final String simple = i < 10 ? "0" : "";
                ids[i] = getResources().getIdentifier("bg_xyhb_" + simple + i, "drawable",
                        GameApplication.getApplication().getPackageName());
            }

        } else {
            ids = new int[38];
            for (int i = 0; i < ids.length; i++) {
                final String simple = i < 10 ? "0" : "";
                ids[i] = getResources().getIdentifier("hb_" + simple + i, "drawable",
                        GameApplication.getApplication().getPackageName());
            }
        }

        // On level 1 the reward is reported only when the user taps the window, once: later taps
        // are ignored. The window then stays until onResume sees pendingReload.
        if (UserManager.getInstance().getCurrentLevel() == 1) {
            levelPassView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap arriving too quickly after another is dropped, and the listener stays
                    // in place for the next one.
                    if (!ClickUtils.isFastClick()) {
                        view.setOnClickListener(null);
                        reportGamePass(true, level);
                    }
                }
            });
        }

        // The two branches differ only in the last flag: level 1 gets true, every other level
        // false.
        FrameAnimator animator = UserManager.getInstance().getCurrentLevel() == 1 ? new FrameAnimator(passImage, ids, 40, true) : new FrameAnimator(passImage, ids, 40, false);
        animator.setListener(new FrameAnimator.FrameListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFrame(int position) {
                Log.i("cchen", "onAnimationPlayAt " + position);
                // Level 1 reports on tap instead, so frame callbacks never report there.
                if (UserManager.getInstance().getCurrentLevel() == 1) return;
                // Frame 34 of the 38 non-level-1 frames triggers the report while the animation is
                // still playing.
                if (position == 34) {
                    reportGamePass(true, level);
                }

            }

            @Override
            public void onLoop() {

            }

            @Override
            public void onFinish() {
                // Level 1 keeps its window up after the animation; it is removed by onResume once
                // pendingReload is set, or by onError.
                if (UserManager.getInstance().getCurrentLevel() == 1) return;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeLevelPassWindow();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Callers pass the level id from the game event as the reward argument, while the level sent
     * beside it is read from UserManager. The current level is read again when the response
     * arrives, to choose the dialog: level 1 opens the red-pack style dialog, level 0 opens none,
     * and any other level opens the plain one, each after loading a feed ad.
     */
    private void reportGamePass(boolean passed, int reward) {
        if (getActivity() == null) return;
        AdRewardHelper.getInstance().fetchLevelReward(passed ? 1 : 0,  //report if pass level
                UserManager.getInstance().getCurrentLevel(), reward, "setGamePass", getActivity(), new SimpleCallBack() {

                    public void onSuccess(Object obj) {
                        LevelReward reward = (LevelReward) obj;
                        // Marks the overlay for removal when this fragment next resumes, which is
                        // also what happens after the launched dialog activity closes.
                        GameFragmentNative.this.pendingReload = true;

                        if (bottomView != null)
                            bottomView.updateText(reward, true);

                        if (UserManager.getInstance().getCurrentLevel() == 1) { // 红包
                            AdManager.getInstance().loadFeedAd();
                            AdAppDialogActivity.startAdDialogActivity(getActivity(), reward.getStrMessageInfo(), true, AdRewardHelper.TYPE_PLUGIN, reward.getCash(), reward.getCoin());
                        } else if (UserManager.getInstance().getCurrentLevel() == 0) { // 第一次试玩中盘，不需要弹第一关dialog

                        } else {
                            AdManager.getInstance().loadFeedAd();
                            AdAppDialogActivity.startAdDialogActivity(getActivity(), reward.getStrMessageInfo(), false, AdRewardHelper.TYPE_PLUGIN, reward.getCash(), reward.getCoin());
                        }

                    }

                    public void onError(ApiException e) {
                        Logger.debug("cyh", ">>> getGameLevelRewardData " + e);
                        // Removes the level-pass window now instead of waiting for the next
                        // resume.
                        removeLevelPassWindow();
                    }
                });
    }

    /**
     * The ad's outcome always goes back to the page. A finished video reports the watch to the
     * server and tells the page it closed, first reviving the game for levelrelive. A skipped
     * video restarts the level for levelrelive with a toast and does not report; other types only
     * get the close call. Errors go to WatchAwardedVideoFailed.
     */
    private void showRewardAd(final String rewardType, final String slotId) {
        if (getActivity() == null) return;
        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
            @Override
            public void onReward(String msg) {

            }

            @Override
            public void onAdShow(String msg) {

            }

            @Override
            public void onClose(String msg, boolean isComplete) {
                if (isComplete) {
                    if (rewardType.equals("levelrelive")) {
                        loadJs("window.GameRelive();");
                    }
                    AdRewardHelper.reportWatchVideo(GlobalConfig.getInstance().getUserId(), rewardType, false, null);
                    loadJs("window.WatchAwardedVideoClosed('" + rewardType + "');");
                } else {
                    if (rewardType.equals("levelrelive")) {
                        loadJs("window.GameStartAgain();");
                        ToastUtil.show(GameApplication.getApplication(), "跳过视频，复活失败");

                    } else {
                        loadJs("window.WatchAwardedVideoClosed('" + rewardType + "');");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // escape the message so it stays inside the JS string literal
                String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'");
                // With the escaping above, a message such as it's becomes it\'s. A null message
                // yields the text null inside the quotes.
                loadJs("window.WatchAwardedVideoFailed('" + safeMsg + "');");
            }
        }, getActivity(), slotId, "game");
    }

    /**
     * Builds the web view and the loading overlay, then fills the notice flipper from the global
     * navigation config. The overlay is added after the web view, so it draws on top until
     * onRefreshProgressState removes it at 100. bottomView is assigned before the early return, so
     * it is set even when there are no notices.
     */
    private void initWebView(View view) {
        webView = new X5BaseWebView(getContext(), null);
        webView.setDrawingCacheEnabled(true);
        WebSettings setting = webView.getSettings();
        setting.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webViewParent = (ViewGroup) view.findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        progressBar3 = (ProgressBar) loadingView.findViewById(R.id.progress_bar);
        progressBar3.setMax(100);
        progressBar3.setProgressDrawable(getResources().getDrawable(
                R.drawable.webview_progressbar_color));
        webViewParent.addView(loadingView);

        bottomView = view.findViewById(R.id.native_game_bottom);
        NavigationConfig navigation = GameApplication.navigation;
        // With no notices, the flipper stays hidden and the method ends here.
        if (navigation == null || navigation.getData() == null || navigation.getData().getNotice() == null || navigation.getData().getNotice().size() == 0) {
            return;
        }
        ViewFlipper filpper_text = view.findViewById(R.id.filpper_text);
        filpper_text.setVisibility(View.VISIBLE);

        // One flipper item per notice, showing its name, its tips padded with a space on each
        // side, and its money text.
        for (int i = 0; i < navigation.getData().getNotice().size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.flipper_item_view, null);
            ImageView userIcon = itemView.findViewById(R.id.user_icon);
            TextView name = itemView.findViewById(R.id.name);
            TextView tips = itemView.findViewById(R.id.tips);
            TextView money = itemView.findViewById(R.id.money);
            name.setText(navigation.getData().getNotice().get(i).getName());
            tips.setText(" " + navigation.getData().getNotice().get(i).getTips() + " ");
            money.setText(navigation.getData().getNotice().get(i).getMoney());
            filpper_text.addView(itemView);
        }
    }

    private void configureWebSettings() {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);
        setting.setSupportMultipleWindows(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setAllowFileAccess(true);
        setting.setAllowContentAccess(true);
        setting.setAllowFileAccessFromFileURLs(true);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
    }

    /**
     * Does nothing unless the overlay is attached, so the several callers (onResume, onError, the
     * timed removal and onDestroy) can all call it without checking. A window manager failure is
     * printed and swallowed.
     */
    private void removeLevelPassWindow() {
        if (levelPassView != null && levelPassView.isAttachedToWindow()) {
            try {
                if (getActivity() != null) {
                    getActivity().getWindowManager().removeView(levelPassView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * super runs first, so getUserVisibleHint already returns the new value when setVisibleToUser
     * runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("GameFragmentNativeTag", "setUserVisibleHint isVisibleToUser= " + isVisibleToUser);
        setVisibleToUser(isVisibleToUser);
    }

    /**
     * cashTotal holds the time of the last hide and coinTotal the total hidden time; a cashTotal
     * of 0 means no hide since the last reset. For example, hidden at 10,000 ms and shown again at
     * 25,000 ms adds 15,000 to coinTotal. Returning after a granted reward whose coins were shown
     * clears both flags, tells the page awardViewClose with the current level and restarts the
     * timer.
     */
    private void setVisibleToUser(boolean visible) {
        if (visible) {
            loadJs("window.onResume()");
            if (UserManager.getInstance().isRewardGranted()
                    && UserManager.getInstance().coinShown) {
                UserManager.getInstance().coinShown = false;
                UserManager.getInstance().setRewardGranted(false);
                loadJs("window.awardViewClose('" + UserManager.getInstance().getCurrentLevel() + "');");
                resetGameTimer();
            }

            if (UserManager.cashTotal != 0)
                UserManager.coinTotal += (System.currentTimeMillis() - UserManager.cashTotal);

            UserManager.getInstance().refreshAccountInfo();
            if (titleView != null) {
                titleView.updateCoin();
            }
            if (bottomView != null) {
                bottomView.refreshEntries();
            }
            // Restarts vibration with the duration the bridge last stored, after lifting its
            // pause.
            if (gameBridge != null) {
                gameBridge.vibratorPaused = false;
                gameBridge.setVibrator(gameBridge.vibratorDuration);
            }

        } else {
            loadJs("window.onPause()");
            UserManager.cashTotal = System.currentTimeMillis();
            // When a hint change hides the fragment, getUserVisibleHint is already false here, so
            // only the onPause path cancels vibration.
            if (gameBridge != null && getUserVisibleHint()) {
                gameBridge.cancelVibrator();
            }
        }
    }

    /**
     * Starts a new timing period: lastUpdateTime becomes now and both accumulated totals return to
     * zero. Runs 4 s after creation, after a reward return, and before a revive ad.
     */
    private void resetGameTimer() {
        UserManager.lastUpdateTime = System.currentTimeMillis();
        UserManager.cashTotal = 0;
        UserManager.coinTotal = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment that is the visible page and whose bridge enables pause and resume
        // signals the page; hidden pager pages stay silent.
        if (gameBridge != null && gameBridge.resumePauseEnabled && getUserVisibleHint()) {
            setVisibleToUser(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("GameFragmentNativeTag", "onResume getUserVisibleHint= " + getUserVisibleHint());
        if (gameBridge != null && gameBridge.resumePauseEnabled && getUserVisibleHint()) {
            setVisibleToUser(true);
        }

        // The reward report succeeded while the fragment was away, so the overlay is no longer
        // needed.
        if (pendingReload) {
            removeLevelPassWindow();
            pendingReload = false;
        }
        trackPageStart();

    }

    /**
     * Refreshes the account, then shows the one-time guides, which need the global navigation
     * data, and opens the coin dialog once the balance is full.
     */
    public void trackPageStart() {
        UserManager.getInstance().refreshAccountInfo();

        if (GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
            showFirstFiveGuide();

            // trackPageEnd reads GameApplication.navigation without its own null check, so it
            // depends on the check just above.
            trackPageEnd();

            showFirstYaoyaoleGuide();

        }

        if (isRewardReady()) {
            showOpenDialog();
        }
        if (bottomView != null)
            bottomView.onActivityResume();
    }


    /**
     * Shows the scratch card guide at most once: the stored flag defaults to true, is cleared
     * before the dialog shows, and is only tested when the current level equals the scratch level.
     */
    public void trackPageEnd() {

        NavigationConfig.DataBeanX config = GameApplication.navigation.getData();
        if (config == null) return;

        NavigationConfig.DataBeanX.GameDataBean gameBean = config.getGame_data();
        if (gameBean == null) return;

        if (PreferenceUtils.getBoolean("file_user_data", "first_guaguaka", true) && config.getCurrent_level() == gameBean.getGuaguaka_level()) {
            //第一次刮刮卡
            PreferenceUtils.putBoolean("file_user_data", "first_guaguaka", false);
            GuideDialog dialog = new GuideDialog(getContext(), GuideDialog.TYPE_SCRATCH);
            dialog.show();
        }
    }

    /**
     * Same one-time pattern as trackPageEnd, for the shake guide and its own flag and level.
     */
    public void showFirstYaoyaoleGuide() {
        NavigationConfig.DataBeanX config = GameApplication.navigation.getData();
        if (config == null) return;

        NavigationConfig.DataBeanX.GameDataBean gameBean = config.getGame_data();
        if (gameBean == null) return;

        if (PreferenceUtils.getBoolean("file_user_data", "first_yaoyaole", true) && config.getCurrent_level() == gameBean.getYaoyaole_level()) {
            //第一次摇一摇
            PreferenceUtils.putBoolean("file_user_data", "first_yaoyaole", false);
            GuideDialog dialog = new GuideDialog(getContext(), GuideDialog.TYPE_SHAKE);
            dialog.show();
        }
    }

    /**
     * Shows the withdraw pop once for an eligible user, then clears the stored flag. The tip text
     * is cleared before appending so a rebuild does not stack copies. Red covers the characters
     * from length minus 4 up to length minus 1: for a 10-character string, indices 6 to 8, leaving
     * the last character uncolored.
     */
    public void showFirstFiveGuide() {
        if (UserManager.getInstance().isWithdrawEligible() && PreferenceUtils.getBoolean("file_user_data", "is_first_five", true)) {
            popFive.setVisibility(View.VISIBLE);
            popFiveBg.setVisibility(View.VISIBLE);
            popFiveTips.setText("");
            if (popFive != null && popAnimation != null) {
                popFive.startAnimation(popAnimation);
            }
            // The pass text ends with the user's new-user level converted by ChineseNumerals.
            SpannableString passTipText = new SpannableString(getResources().getString(R.string.good_pass) + ChineseNumerals.toChinese(UserManager.getInstance().getNewUserLevel()));
            ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getResources().getString(R.string.good_pass_tps));
            stringBuilder.setSpan(span, getResources().getString(R.string.good_pass_tps).length() - 4,
                    getResources().getString(R.string.good_pass_tps).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            popFiveTips.append(passTipText);
            popFiveTips.append(stringBuilder);
            PreferenceUtils.putBoolean("file_user_data", "is_first_five", false);
        }
    }

    /**
     * Every script is wrapped by JsBridge.buildTryCatchJs before it runs. Before a web view exists
     * the call is a silent no-op.
     */
    @Override
    public void loadJs(String js) {
        if (webView != null) {
            final String tryJs = JsBridge.buildTryCatchJs(js);
            Logger.debug("testFragment", "webviewLoadJs tryJs js=" + js + "   className=" + this.getClass().getName());
            // evaluateJavascript, which exists from KitKat on, returns the result, which is only
            // logged; older systems run the wrapped script through loadUrl with no result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(tryJs, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        logResponse((String) value);
                    }

                    private void logResponse(String responseJson) {
                        Logger.debug("testFragment", "webviewLoadJs responseJson =" + responseJson);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }
    }

    /**
     * The dialog needs the balance to reach the maximum and to be nonzero. Balance 500 with
     * maximum 500 qualifies; balance 0 with maximum 0 does not.
     */
    private boolean isRewardReady() {
        return UserManager.getInstance().getCoinBalance() >= UserManager.getInstance().getMaxCoin() && UserManager.getInstance().getCoinBalance() != 0L;
    }

    private void showOpenDialog() {
        RewardRequests.showCoinDialog(getContext());
    }

    /**
     * All three ids share one path: eligible users are tracked with from=new_user_guide, the pop
     * is hidden and its animation stopped, and the personal info screen opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_five_bg:
            case R.id.pop_five:
            case R.id.withdraw:
                if (UserManager.getInstance().isWithdrawEligible()) {
                    HashMap<String, String> paramsMap = new HashMap();
                    paramsMap.put("from", "new_user_guide");
                    StatTracker.trackEvent("b_go_get_cash", paramsMap);
                }
                if (popFive != null) {
                    popFive.setVisibility(View.GONE);
                }
                if (popFiveBg != null) {
                    popFiveBg.setVisibility(View.GONE);
                }
                if (popFive != null) {
                    popFive.clearAnimation();
                }
                startActivity(new Intent().setClass(GameApplication.getApplication(), PersonalInfoActivity.class));
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "p_cache_fragment";
    }

    /**
     * The overlay belongs to the activity's window manager, so it is removed here or it would stay
     * on screen after this fragment is gone.
     */
    @Override
    public void onDestroy() {
        removeLevelPassWindow();
        super.onDestroy();
    }


    /**
     * Each progress update keeps the overlay visible. At exactly 100 the web view's parent is
     * shown and the overlay is detached for good.
     */
    @Override
    public void onRefreshProgressState(int progress) {
        progressBar3.setProgress(progress);
        loadingView.setVisibility(View.VISIBLE);
        if (progress == 100) {
            webViewParent.setVisibility(View.VISIBLE);
            webViewParent.removeView(loadingView);
        }
    }

    /**
     * Passes false where reportGamePass passes true to the same updateText call.
     */
    public void onRewardReceived(LevelReward reward) {
        if (bottomView != null)
            bottomView.updateText(reward, false);
    }

    public void refreshBottomView() {
        if (bottomView == null) return;
        bottomView.refreshEntries();
    }

    /**
     * Events are dropped once the view or activity is gone. The UI work is posted onto the thread
     * that owns the view. Type 1 opens the pass window, 2 plays the reward sparkle, 4 restarts the
     * timer and shows the levelrelive ad, 5 shows the timeauto ad, and 3 posts an empty task.
     */
    @Override
    public void onGameEvent(final int eventType, final int levelId, final String slotId, String extra) {

        final View rootView = getView();
        final FragmentActivity activity = getActivity();
        if (rootView == null || activity == null) return;

        if (eventType == 1) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    showLevelPassWindow(levelId);
                }
            });
        } else if (eventType == 3) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (eventType == 4) {
            // Runs on the calling thread before the ad is posted, so the timer restarts even if
            // the ad never shows.
            resetGameTimer();
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    showRewardAd("levelrelive", slotId);
                }
            });
        } else if (eventType == 5) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    showRewardAd("timeauto", slotId);
                }
            });
        } else if (eventType == 2) {
            // Any failure, such as a missing root layout or frame resource, is printed and the
            // sparkle is skipped.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // rewardImage is a local, so the fade and the fallback below remove the
                        // image created here.
                        final ImageView rewardImage = new ImageView(activity);
                        rewardImage.setScaleType(ImageView.ScaleType.FIT_XY);

                        final RelativeLayout layout = rootView.findViewById(R.id.game_fragment_root);

                        layout.removeView(rewardImage);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.touch_star_h));

                        // The image spans the full width at touch_star_h height, pushed down by
                        // touch_star_margin_top.
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.touch_star_margin_top);
                        layout.addView(rewardImage, params);

                        // Eleven frames, game_reward_00 to game_reward_10, looked up with the same
                        // zero padding as the pass frames.
                        int[] ids = new int[11];
                        for (int i = 0; i < ids.length; i++) {
                            final String simple = i < 10 ? "0" : "";
                            ids[i] = GameApplication.getApplication().getResources().getIdentifier("game_reward_" + simple + i,
                                    "drawable", GameApplication.getApplication().getPackageName());
                        }

                        FrameAnimator animator = new FrameAnimator(rewardImage, ids, 40, false);
                        animator.setListener(new FrameAnimator.FrameListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFrame(int position) {
                            }

                            @Override
                            public void onLoop() {
                            }

                            @Override
                            public void onFinish() {

                                // After the last frame the image waits 1 s, fades to transparent
                                // over 1 s, then removes itself.
                                rewardImage.animate().setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        layout.removeView(rewardImage);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                }).setStartDelay(1000).alpha(0).setDuration(1000);
                            }
                        });

                        // Fallback removal at 3 s in case the fade has not removed the image; the
                        // index check skips an image already gone.
                        layout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (layout.indexOfChild(rewardImage) != -1)
                                        layout.removeView(rewardImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }
    }
}
