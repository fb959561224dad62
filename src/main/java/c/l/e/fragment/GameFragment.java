/*
 * Hosts a web game page in an X5 WebView and connects it to native code through a JsBridge, which
 * reports load progress and raises reward events. onCreate reads the URL from the arguments.
 * onCreateView builds the views, configures the WebView and reads the hide_title parameter. The
 * page itself loads only after the first visible setUserVisibleHint, which posts loadUrlTask after
 * loadDelay. Visibility and lifecycle changes forward window.onResume or window.onPause to the
 * page, refresh account info, and restart or cancel bridge vibration. A type 1 game event places a
 * full-screen overlay, held in redPackView, on the activity's WindowManager, and rewardShown tells
 * onResume to take it down once the reward request has answered.
 */
package c.l.e.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import c.l.e.GameApplication;
import c.l.e.entry.LevelReward;
import c.l.e.entry.NavigationConfig;
import app.jsbridge.JsBridge;
import app.utils.AdRewardHelper;
import app.utils.AppConfig;
import app.utils.UserManager;
import c.l.e.tracking.StatTracker;
import c.l.e.views.FrameAnimator;
import c.l.e.views.TitleView;
import c.l.e.x5Webview.X5BaseWebView;
import c.l.hz.R;

import com.melneza.baseutils.AppInfo;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.NetworkUtil;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.UrlParamUtils;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class GameFragment extends BaseFragment implements View.OnClickListener, JsBridge.ProgressListener {

    private static final String TAG = "GameFragment jdoe";

    private RelativeLayout networkView;
    private ViewGroup webViewParent;
    private View loadingView;
    private ProgressBar progressBar2 = null;
    private Handler handler = new Handler();
    /**
     * Stays true until the first visible hint schedules loadUrlTask, then drops to false so later
     * visibility changes never reload the page.
     */
    private boolean loadPending = true;
    /**
     * Set when the URL's hide_title parameter equals "1" and used to hide titleView;
     * hideSecondTitle is set for "2", and any other or missing value leaves both false.
     */
    public boolean hideTitle = false;
    public boolean hideSecondTitle = false;
    private String yaoyaoleUrl;
    private String redUrl;
    private int redCountTime;
    /**
     * Added straight to the WindowManager rather than to this fragment's layout, so it remains on
     * screen until removeView is called; every removal goes through the attached check first.
     */
    private ViewGroup redPackView;
    /**
     * Set by the level reward callback on success and on error alike; onResume then removes the
     * overlay and clears the flag.
     */
    private boolean rewardShown;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads pageUrl both for the network check and for the
        // hide_title parsing.
        handleArguments(getArguments());
    }

    /**
     * A null bundle leaves every field at its default; a missing redCountTime key reads as 0 from
     * getInt.
     */
    private void handleArguments(Bundle arguments) {
        if (arguments != null) {
            pageUrl = arguments.getString("url");
            yaoyaoleUrl = arguments.getString("yaoyaoleUrl");
            redUrl = arguments.getString("redUrl");
            redCountTime = arguments.getInt("redCountTime");
            Logger.debug(TAG, "handleArguments url=" + pageUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.webview_game_layout, container, false);
        initViews(rootView);
        Logger.debug(TAG, "onCreateView----url " + pageUrl);
        // Relies on initViews having already assigned networkView, loadingView and webViewParent.
        updateNetworkVisibility();
        Logger.debug(TAG, "oncreate----" + getActivity());
        // Created after initViews because webView is only assigned there.
        jsBridge = new JsBridge(getActivity(), webView);
        jsBridge.setProgressListener(this);

        jsBridge.setGameEventListener(new JsBridge.GameEventListener() {
            @Override
            public void onGameEvent(int type, int rewardId, String startTime, String endTime) {
                View rootView = getView();
                FragmentActivity activity = GameFragment.this.getActivity();
                if (rootView != null && activity != null) {
                    if (type == 1) {
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                final WindowManager windowManager = activity.getWindowManager();
                                // Full-screen, translucent and flagged not focusable and not
                                // touchable, so input passes through to the game underneath while
                                // the overlay plays.
                                WindowManager.LayoutParams params =
                                        new WindowManager.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                0,
                                                0,
                                                1000,
                                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                                PixelFormat.TRANSLUCENT
                                        );
                                // The decor view's window token ties the overlay to this
                                // activity's window.
                                params.token = activity.getWindow().getDecorView().getWindowToken();
                                params.gravity = Gravity.CENTER;
                                // An overlay left over from an earlier event is removed first, so
                                // repeated events replace it instead of stacking.
                                if (redPackView != null && redPackView.isAttachedToWindow()){
                                    windowManager.removeView(redPackView);
                                }
                                redPackView = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.level_pass_red_pack,null);
                                windowManager.addView(redPackView,params);
                                final  ImageView rewardImg = redPackView.findViewById(R.id.img_level_pass);

                                // Slides the image up from one screen height below its place to
                                // its layout position over 300 ms.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rewardImg,"translationY",AppInfo.getScreenHeight(activity),0);
                                objectAnimator.setDuration(300);
                                objectAnimator.start();


                                // Resolves drawables hb_00 to hb_37 by name; the index gets a
                                // leading zero below 10, so i=5 gives "hb_05" and i=12 gives
                                // "hb_12". getIdentifier yields 0 for a name with no resource.
                                int ids[] = new int[38];
                                for (int i=0;i < ids.length;i++){
                                    ids[i] = getResources().getIdentifier("hb_"+(i < 10 ? "0":"")+i,"drawable", GameApplication.getApplication().getPackageName());
                                }
                                FrameAnimator frameAnimator = new FrameAnimator(rewardImg,ids,40,false);
                                frameAnimator.setListener(new FrameAnimator.FrameListener() {
                                    @Override
                                    public void onFrame(int currentFrame) {

                                        // request the level reward shortly before the last frames
                                        if (currentFrame == ids.length - 4){
                                            // With 38 frames this fires when currentFrame is 34.
                                            // Both callbacks set rewardShown, so the overlay is
                                            // cleared on the next onResume whether the request
                                            // succeeded or not.
                                            AdRewardHelper.getInstance().fetchLevelReward(1,UserManager.getInstance().getCurrentLevel(),rewardId,"setGamePass",activity,new SimpleCallBack<LevelReward>(){

                                                @Override
                                                public void onSuccess(LevelReward levelReward) {
                                                    rewardShown = true;
                                                }

                                                @Override
                                                public void onError(ApiException e) {
                                                    rewardShown = true;
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // Leaves the finished overlay on screen for 2 seconds
                                        // before removing it.
                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeRedPackView();
                                            }
                                        },2000);
                                    }

                                    @Override
                                    public void onLoop() {

                                    }
                                });

                            }
                        });
                    } else if (type == 2) {
                        // Type 2 plays a short star animation inside the fragment's own layout
                        // instead of a separate window, so it goes away along with the view.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final ImageView image = new ImageView(activity);
                                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                                    final RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.game_fragment_root);
                                    layout.removeView(image);
                                    // The strip spans the full width, and both its height and its
                                    // top margin come from dimension resources.
                                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            getResources().getDimensionPixelOffset(R.dimen.touch_star_h));
                                    p.topMargin = getResources().getDimensionPixelOffset(R.dimen.touch_star_margin_top);
                                    layout.addView(image,p);

                                    // Resolves game_reward_00 to game_reward_10 the same way as
                                    // the hb_ frames, giving 11 frames.
                                    int ids[] = new int[11];
                                    for (int i = 0; i < ids.length; i++) {
                                        ids[i] = GameApplication.getApplication().getResources().getIdentifier("game_reward_"+(i<10?"0":"")+i, "drawable", GameApplication.getApplication().getPackageName());
                                    }
                                    FrameAnimator animator = new FrameAnimator(image, ids, 40, false);
                                    animator.setListener(new FrameAnimator.FrameListener() {
                                        @Override
                                        public void onFrame(int currentFrame) {

                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Once the frames end, the image waits 1 s, fades to
                                            // alpha 0 over 1 s and is removed from the layout in
                                            // onAnimationEnd; ViewPropertyAnimator starts without
                                            // an explicit start call.
                                            image.animate().setListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    layout.removeView(image);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }).setStartDelay(1000).alpha(0).setDuration(1000);
                                        }

                                        @Override
                                        public void onLoop() {

                                        }
                                    });

                                } catch (Exception e) {
                                    // Any failure, such as a missing game_fragment_root, is only
                                    // printed and the event is dropped.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            }
        });

        // Page scripts reach the bridge under the global name JSObj.
        webView.addJavascriptInterface(jsBridge, "JSObj");
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE lifts the app cache size limit.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Mode 0 is Context.MODE_PRIVATE, so the cache, database and geolocation directories are
        // private to the app.
        settings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // If parsing fails, targetUri stays null; the else branch below then throws, the catch
        // absorbs it, and both title flags stay false.
        Uri targetUri = null;
        try {
            targetUri = Uri.parse(pageUrl);
        } catch (Exception e) {
        }
        try {
            if (pageUrl.contains("#")){
                HashMap<String, String> mDataMap = UrlParamUtils.parseParams(pageUrl);

                hideTitle = "1".equals(mDataMap.get("hide_title"));
                hideSecondTitle = "2".equals(mDataMap.get("hide_title"));

            }else {
                hideTitle = "1".equals(targetUri.getQueryParameter("hide_title"));
                hideSecondTitle = "2".equals(targetUri.getQueryParameter("hide_title"));
            }
        } catch (Exception e) {
            // ignore
        }

        titleView = (TitleView) rootView.findViewById(R.id.title_bar_second);
        if (hideTitle) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            // The coin refresh is delayed 500 ms after the view is built.
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleView.updateCoin();
                }
            }, 500);
        }
        return rootView;
    }

    private void removeRedPackView() {
        // removeView throws for a view that is not attached, hence the attached check; the
        // activity check and the catch cover calls made after the fragment is detached.
        if (redPackView != null && redPackView.isAttachedToWindow()) {
            try {
                if (getActivity() != null) {
                    getActivity().getWindowManager().removeView(redPackView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && loadPending) {
            handler.postDelayed(loadUrlTask, loadDelay);
            loadPending = false;
        }
        Logger.debug(TAG, "setUserVisibleHint AccountInfoUtil.instance().isFromAd() "
                + UserManager.getInstance().coinShown +
                " isVisibleToUser " + isVisibleToUser);

        if (isVisibleToUser) {
            // When a reward was granted and coin display is flagged, both flags are cleared before
            // telling the page, so the close call is sent once; at level 3 the script is
            // "window.awardViewClose('3');".
            loadJs("window.onResume()");
            if (UserManager.getInstance().isRewardGranted() && UserManager.getInstance().coinShown) {
                UserManager.getInstance().coinShown = false;
                UserManager.getInstance().setRewardGranted(false);
                loadJs("window.awardViewClose('" + UserManager.getInstance().getCurrentLevel() + "');");
            }
        } else {
            loadJs("window.onPause()");
        }

        if (isVisibleToUser) {
            UserManager.getInstance().refreshAccountInfo();
            if (titleView != null) {
                titleView.updateCoin();
            }
            // Restarts vibration with the bridge's stored duration when shown and cancels it when
            // hidden, so a hidden game never keeps vibrating.
            if (jsBridge != null) {
                jsBridge.vibratorPaused = false;
                jsBridge.setVibrator(jsBridge.vibratorDuration);
            }
        } else {
            if (jsBridge != null) {
                jsBridge.cancelVibrator();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jsBridge != null && jsBridge.resumePauseEnabled && getUserVisibleHint()) {
            loadJs("window.onPause()");
        }

        if (jsBridge != null && getUserVisibleHint()) {
            jsBridge.cancelVibrator();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug(TAG, "onResume AccountInfoUtil.instance().isFromAd() "
                + UserManager.getInstance().coinShown
                + " getUserVisibleHint() " + getUserVisibleHint());
        if (jsBridge != null && jsBridge.resumePauseEnabled && getUserVisibleHint()) {
            loadJs("window.onResume()");
            if (UserManager.getInstance().isRewardGranted() && UserManager.getInstance().coinShown) {
                UserManager.getInstance().coinShown = false;
                UserManager.getInstance().setRewardGranted(false);
                loadJs("window.awardViewClose('" + UserManager.getInstance().getCurrentLevel() + "');");
            }
        }
        UserManager.getInstance().refreshAccountInfo();

        if (jsBridge != null && getUserVisibleHint()) {
            jsBridge.vibratorPaused = false;
            jsBridge.setVibrator(jsBridge.vibratorDuration);
        }

        // Covers a reward request that answered while the user was away, so the overlay is removed
        // on return rather than left on screen.
        if (rewardShown){
            removeRedPackView();
            rewardShown = false;
        }
    }

    @Override
    protected String getPageName() {
        return "p_game_fragment";
    }

    /**
     * History is cleared before loading so back navigation inside the WebView cannot return to an
     * earlier page.
     */
    private Runnable loadUrlTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, pageUrl);
            webView.clearHistory();
            webView.loadUrl(pageUrl);
        }
    };
    /**
     * Delay in milliseconds between the first visible hint and the page load; instance
     * initialisation sets it before any lifecycle call can read it.
     */
    private long loadDelay = 400;

    private void updateNetworkVisibility() {
        // With no network or an empty URL, the loading view and WebView are hidden and the offline
        // view is shown, except in debug mode where it also stays hidden and the area is left
        // blank.
        if (!NetworkUtil.isNetworkAvailable(GameApplication.getHostContext()) || StringUtils.isEmpty(pageUrl)) {
            if (AppConfig.isDebugMode()) {
                networkView.setVisibility(View.GONE);
            } else {
                networkView.setVisibility(View.VISIBLE);
            }

            loadingView.setVisibility(View.GONE);
            webViewParent.setVisibility(View.GONE);
        } else {
            networkView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            webViewParent.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the WebView in code and adds it and then the loading view to web_view_parent, so the
     * loading view is stacked on top; it also fills the text flipper from the navigation notices.
     */
    private void initViews(View rootView) {
        networkView = (RelativeLayout) rootView.findViewById(R.id.network_view);
        networkView.setOnClickListener(this);
        webView = new X5BaseWebView(getContext(), null);


        webView.setDrawingCacheEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        // Each override only calls through to super, so behaviour matches the default client.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {


                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public void onProgressChanged(WebView arg0, int arg1) {
                super.onProgressChanged(arg0, arg1);
            }

            @Override
            public void onReceivedTitle(WebView arg0, String arg1) {
                super.onReceivedTitle(arg0, arg1);
            }
        });


        webViewParent = (ViewGroup) rootView.findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        progressBar2 = (ProgressBar) loadingView.findViewById(R.id.progress_bar);
        progressBar2.setMax(100);
        progressBar2.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_color));
        // Shows the bar at 1 before the bridge reports any real progress.
        setLoadProgress(1);
        webViewParent.addView(loadingView);
        ViewFlipper viewFlipper = (ViewFlipper) rootView.findViewById(R.id.filpper_text);
        viewFlipper.setVisibility(View.VISIBLE);
        // Adds one flipper item per notice, padding the tips text with a space on each side; a
        // null list adds none, but navigation and its data must not be null.
        if (GameApplication.navigation.getData().getNotice() != null) {
            for (int i = 0; i < GameApplication.navigation.getData().getNotice().size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.flipper_item_view, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView tips = (TextView) view.findViewById(R.id.tips);
                TextView money = (TextView) view.findViewById(R.id.money);

                name.setText(GameApplication.navigation.getData().getNotice().get(i).getName());
                tips.setText(" " + GameApplication.navigation.getData().getNotice().get(i).getTips() + " ");
                money.setText(GameApplication.navigation.getData().getNotice().get(i).getMoney());
                viewFlipper.addView(view);
            }
        }

    }

    @Override
    public void onRefreshProgressState(int progress) {
        setLoadProgress(progress);
    }

    public void setLoadProgress(int progress) {
        // Below 100 the loading view is only kept visible. At 100 it is removed from webViewParent
        // and a load-success event is tracked, and the event is tracked again on each later call
        // with 100.
        progressBar2.setProgress(progress);
        loadingView.setVisibility(View.VISIBLE);
        if (progress == 100) {
            webViewParent.setVisibility(View.VISIBLE);
            webViewParent.removeView(loadingView);
            StatTracker.trackEvent("b_load_game_success", new HashMap<>());
        }


    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeRedPackView();
        if (jsBridge != null && getUserVisibleHint()) {
            jsBridge.cancelVibrator();
        }
    }
}
