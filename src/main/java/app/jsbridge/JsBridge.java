/*
 * Exposes native app functions to page script running in a WebView, through methods marked for
 * JavaScript access, and sends results back by injecting script into the same WebView. Bridge
 * calls may arrive off the UI thread, so calls that touch views, dialogs or activities are posted
 * with runOnUiThread. Native replies go through loadJs, which wraps the script in try/catch before
 * evaluating it. Host code attaches the progress, game-event and user-info listeners after
 * construction and reads the public flags that script sets. Events that arrive before their
 * listener is attached are dropped.
 */
package app.jsbridge;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.home.HomeActivity;
import app.utils.CustomerServiceHelper;
import app.utils.UserManager;
import app.utils.WxShareHelper;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import c.l.e.tracking.ActParams;
import c.l.e.tracking.StatTracker;
import c.l.e.ad.AdManager;

import me.drakeet.support.toast.ToastCompat;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：js和native交互类
 * */
public class JsBridge {

    /**
     * Held weakly so the bridge does not keep a finished Activity alive. Each entry point calls
     * get() and returns quietly when the Activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Strong reference used for history navigation and script injection; while it is null, loadJs,
     * backPage and canBack do nothing or report false.
     */
    private WebView webView;
    /**
     * Attached by the host through setProgressListener; setProgress drops updates while it is
     * null.
     */
    private ProgressListener progressListener;
    /**
     * Receives event 1 from setGamePass, 2 from touchStar, 3 from gameLose, 4 from restart and 5
     * from forced video. Each call is skipped while this is null.
     */
    private GameEventListener gameEventListener;

    /**
     * Stores only the two references; listeners must be attached afterwards through the setters.
     */
    public JsBridge(Activity activity, WebView webView) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.webView = webView;
    }

    /**
     * 获取客户端信息
     * @return 客户端信息的json字符串，失败时返回error
     */
    @JavascriptInterface
    public String getClientInfo(){
        // Any exception while the object is built, including one from a GlobalConfig getter,
        // returns the plain string "error" instead of JSON, so script has to check for it before
        // parsing.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            jsonObject.put("support_statistics", true);  //是直接支持统计上传
            jsonObject.put("support_video_reward", true);  //是直接支持视频奖励
            jsonObject.put("imei", GlobalConfig.getInstance().getImei());
            jsonObject.put("channel_name", GlobalConfig.getInstance().getChannelName());
            jsonObject.put("client_version", GlobalConfig.getInstance().getClientVersion());
            Logger.d("InJavaScriptLocalObj", "getClientInfo  result=" + jsonObject.toString());
            return jsonObject.toString();
        }catch (Exception e){
            return "error";
        }
    }

    /**
     * 跳转到客户端默认页面
     * @param json  page跳转那个页面
     */
    @JavascriptInterface
    public void goToPage(final String json){
        Logger.log("goToPage json="+json);
        // A null or empty payload is ignored; malformed JSON throws inside the try and is only
        // printed.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String page = jsonObject.optString("page");
            jsonObject.optBoolean("need_login");
            // Resolved before posting, so a request that arrives after the Activity is gone is
            // dropped.
            final Activity current = activityRef.get();
            if (current == null) {
                return;
            }
            // Starting activities must happen on the UI thread; the parsed object and page are
            // captured as finals for the Runnable. Unknown page values fall through every branch
            // and do nothing.
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The target url comes from the payload; an empty or missing url skips the
                    // launch. A missing delay becomes 0 through optInt.
                    if ("x5_webview".equals(page)) {
                        String url = jsonObject.optString("url");
                        final int delay = jsonObject.optInt("delay");
                        if (!TextUtils.isEmpty(url)) {
                            X5WebViewActivity.startWebViewActivity(
                                    current,
                                    url,
                                    new X5WebViewActivity.IntentConfigurer() {
                                        @Override
                                        public void configure(Intent intent) {
                                            // The configurer adds the delay and marks the source
                                            // as "js" on the intent that opens the web activity.
                                            if (intent != null) {
                                                intent.putExtra("delayTime", delay);
                                                intent.putExtra("from", "js");
                                            }
                                        }
                                    },
                                    "webactivity"
                            );
                        }
                    } else if ("go_game".equals(page)){
                        // Inside HomeActivity the tab is switched in place through setGoPage; from
                        // any other Activity a new HomeActivity is started, with the same target
                        // in the "from" extra.
                        if (current instanceof HomeActivity) {
                            ((HomeActivity) current).setGoPage("jump_home_game_from_x5");
                        }else {
                            Intent intent = new Intent(current, HomeActivity.class);
                            intent.putExtra("from", "jump_home_game_from_x5");
                            intent.putExtra("local_click_from", "h5");
                            // Set only on this go_game launch path and never cleared in this
                            // class, so host code that reads it must reset it.
                            gameJumpPending=true;
                            current.startActivity(intent);
                        }
                    } else if ("go_task".equals(page)){
                        if (current instanceof HomeActivity) {
                            ((HomeActivity) current).setGoPage("jump_home_task_from_x5");
                        }else {
                            Intent intent = new Intent(current, HomeActivity.class);
                            intent.putExtra("from", "jump_home_task_from_x5");
                            intent.putExtra("local_click_from", "h5");
                            current.startActivity(intent);
                        }
                    } else if ("go_mypage".equals(page)){
                        if (current instanceof HomeActivity) {
                            ((HomeActivity) current).setGoPage("jump_home_my_from_x5");
                        }else {
                            Intent intent = new Intent(current, HomeActivity.class);
                            intent.putExtra("from", "jump_home_my_from_x5");
                            intent.putExtra("local_click_from", "h5");
                            current.startActivity(intent);
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openAdDialog( final String json){
        Logger.d("InJavaScriptLocalObj", "openAdDialog json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity != null) {
            Logger.log("openAdDialog activity="+activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * 弹起微信登陆界面
     */
    @JavascriptInterface
    public void loginWithWX(){
        // The request is built and sent on the UI thread; a false return from sendReq only
        // produces a toast, and any login result is delivered outside this class.
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // "state" followed by the current millisecond time, so each request carries a
                    // distinct state value.
                    req.state = "state"+System.currentTimeMillis();
                    WxShareHelper helper = new WxShareHelper(activity);
                    IWXAPI iwxapi = helper.getApi();
                    boolean isSendReqSuccess = iwxapi.sendReq(req);
                    if(!isSendReqSuccess){
                        ToastCompat.makeText(activity,"打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * 点击金币星星
     */
    @JavascriptInterface
    public void touchStar(){
        // Called directly on the bridge thread, not posted, so the listener must switch threads
        // itself before touching views.
        if(gameEventListener != null){
            gameEventListener.onGameEvent(2, 0, null, null);
        }
    }

    @JavascriptInterface
    public void gameLose(){
        if(gameEventListener != null){
            gameEventListener.onGameEvent(3, 0,null, null);
        }
    }


    @JavascriptInterface
    public void gameRestart(String unityStr){
        Log.i("cchen", "gameRestart "+unityStr);
        if(gameEventListener != null){
            // The script's string is passed through unchanged as the third event argument.
            gameEventListener.onGameEvent(4, 0, unityStr, null);
        }
    }

    /**
     * 强制打开看视频
     */
    @JavascriptInterface
    public void forceWatchVideo(String content){
        Log.i("cchen", "forceWatchVideo "+content);
        if(gameEventListener != null){
            gameEventListener.onGameEvent(5, 0, content, null);
        }
    }

    /**
     * The share type is passed unchanged to WxShareHelper; the share runs on the UI thread.
     */
    @JavascriptInterface
    public void toWXShareText(final int stype, final String content) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new WxShareHelper(activity);
                    WxShareHelper.shareText(stype, activity, content, "分享说明");
                }
            });
        }
    }

    @JavascriptInterface
    public void toWXShareWeb(final int stype, final String title, final String description, final String url){
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new WxShareHelper(activity);
                    WxShareHelper.shareWebpage(stype, activity, url, title, description, null);
                }
            });
        }
    }

    /**
     * 打开微信分享图片
     */
    @JavascriptInterface
    public void toWXShareImg(final String url, final int stype){
        // Parameter order here is (url, stype), the reverse of the other share methods.
        final Activity activity = activityRef.get();
        if (activity != null) {
            // Unlike the text and web shares, this runs on a new plain thread rather than the UI
            // thread; exceptions are caught and printed so they do not end the thread uncaught.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new WxShareHelper(activity);
                        WxShareHelper.shareImage(stype, activity, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    //-----利用loadJs封装---------------------------------------------------------------------------------------------------
    @JavascriptInterface
    public void getNetWorkStatus(){
        // The result is not returned but delivered through loadJs to window.isClickDetermine, the
        // same callback the back dialog uses.
        WeakReference<Activity> normalActivityRef = activityRef;
        if(normalActivityRef == null) {
            Logger.log("backPage normalActivity null");
            return;
        }
        Activity normalActivity = normalActivityRef.get();
        if (normalActivity != null) {
            boolean globalCommonDataRet = com.lannevel.stat.boxtracker.util.NetworkUtil.isNetworkAvailable(normalActivity);
            // The boolean is concatenated inside quotes, so the page receives the string 'true' or
            // 'false', not a boolean.
            loadJs("window.isClickDetermine('"+globalCommonDataRet+"');");
        }
    }

    //刷新账户信息
    @JavascriptInterface
    public void refreshAccountStatus(){
        Logger.d("InJavaScriptLocalObj","refreshAccountStatus");
        // Delegates to UserManager; nothing is reported back to the page here.
        UserManager.getInstance().refreshAccountInfo();
    }

    @JavascriptInterface
    public void closePage() {
        WeakReference<Activity> normalActivityRef = activityRef;
        if(normalActivityRef == null) {
            return;
        }
        Activity normalActivity = normalActivityRef.get();
        if (normalActivity != null) {
            // Runs on the bridge thread when script calls it directly, and on the UI thread when
            // it is reached through backPage.
            normalActivity.finish();
        }
    }

    @JavascriptInterface
    public void backPage() {
        Logger.log("backPage");
        final WeakReference<Activity> normalActivityRef = activityRef;
        if(normalActivityRef == null) {
            Logger.log("backPage normalActivity null");
            return;
        }
        final Activity normalActivity = normalActivityRef.get();
        if (normalActivity != null) {
            normalActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Steps back in WebView history when possible and otherwise finishes the
                    // Activity; a null WebView makes the press do nothing.
                    if(webView != null) {
                        if(webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            closePage();
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public boolean canBack() {
        // Reads the WebView history on the calling thread without posting to the UI thread.
        if(webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    @JavascriptInterface
    public void openRewardVideoAd2(final String payload){
        WeakReference<Activity> normalActivityRef = activityRef;
        if(normalActivityRef == null) {
            return;
        }
        final Activity normalActivity = normalActivityRef.get();
        if (normalActivity != null) {
            normalActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing acts as validation: malformed payload throws before tracking or
                        // showing the ad, and the raw string, not the parsed object, is what
                        // AdManager receives.
                        JSONObject obj = new JSONObject(payload);
                        obj.optInt("game_id",0);
                        obj.optString("ad_type", "tt");

                        Logger.d("InJavaScriptLocalObj","openRewardVideoAd2 ad_slot_id=  payload="+payload);
                        StatTracker.trackEvent("b_click_look_video_H5", ActParams.buildActParams(null,null,null,null,null));
                        // Creates the shared reward listener on first use; later ads reuse the
                        // same instance.
                        setOnRewardAdListener();
                        AdManager.getInstance().showRewardVideo(rewardAdListener,normalActivity,payload,"game");
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

    }
    @JavascriptInterface
    public void setResumePauseListener(int listener){
        Logger.d("InJavaScriptLocalObj","setResumePauseListener listener="+listener);
        // The host reads the public flag below; any nonzero value enables it.
        resumePauseEnabled=listener!=0;//对应js的Number(1)  true为1
    }

    /**
     * Written only by script through setResumePauseListener and read by host code.
     */
    public boolean resumePauseEnabled=false;

    @JavascriptInterface
    public void setProgress(final int progress) {
        WeakReference<Activity> normalActivityRef = activityRef;
        if(normalActivityRef == null) {
            return;
        }
        final Activity normalActivity = normalActivityRef.get();
        if (normalActivity != null) {
            normalActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onRefreshProgressState(progress);
                    }
                }
            });
        }
    }
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setGameEventListener(GameEventListener gameEventListener){
        this.gameEventListener = gameEventListener;
    }

    //----广告奖励请求监听-------------------------------------------------------------------------------------------------
    private AdManager.RewardAdListener rewardAdListener;
    @JavascriptInterface
    public void setOnRewardAdListener(){
        Logger.d("InJavaScriptLocalObj","setOnRewardAdListener");
        // Created once per bridge; later calls keep the first listener. Each outcome calls a
        // window function with the ad id in single quotes, onAdShow sends nothing, and onClose
        // does not pass didReward.
        if(rewardAdListener==null){
            rewardAdListener= new AdManager.RewardAdListener(){
                @Override
                public void onAdShow(String adId) {

                }

                @Override
                public void onError(String adId) {
                    loadJs("window.WatchAwardedVideoFailed('"+adId+"');");
                }

                @Override
                public void onClose(String adId, boolean didReward) {
                    loadJs("window.WatchAwardedVideoClosed('"+adId+"');");
                }

                @Override
                public void onReward(String adId) {
                    loadJs("window.WatchAwardedVideoSuccessed('"+adId+"');");
                }
            };
        }
    }
    /**
     * Example: "a=1" becomes "javascript:try{a=1}catch(e){console.warn(e)}", so a script error is
     * logged in the page instead of propagating.
     */
    public static String buildTryCatchJs(String js){
        Logger.d("InJavaScriptLocalObj","buildTryCatchInjectJS js="+js);
        return "javascript:try{" + js + "}catch(e){console.warn(e)}";
    }

    /**
     * 重点！！！！！！！
     * a）用try catch封装，以免js代码一旦出错影响无法逃出
     * b）切换到UI线程执行
     * c) loadUrl 在加载时必须带上： "javascript:try{ ... }catch(e){console.warn(e)} "
     */
    private void loadJs(String js){
        // Safe to call from any thread because the injection is posted to the UI thread; it is
        // dropped when the Activity is gone or the WebView is null.
        Logger.d("InJavaScriptLocalObj","webviewLoadJs js="+js);
        WeakReference<Activity> normalActivityRef = activityRef;
        if(normalActivityRef == null) {
            return;
        }
        final Activity normalActivity = normalActivityRef.get();
        if (normalActivity != null) {
            normalActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // The same prefixed string is passed to both branches below.
                        String tryJs = buildTryCatchJs(js);
                        Logger.d("InJavaScriptLocalObj","webviewLoadJs tryJs js="+js);
                        /**
                         * 重点说明：
                         * 4.4以上的版本可以使用evaluateJavascript
                         * 4.4以下的版本只能使用loadUrl
                         */
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            //------4.4以上的版本可以使用如下方式---------
                            webView.evaluateJavascript(tryJs, new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object o) {
                                    // The evaluation result is only logged; no caller receives it.
                                    handleResponse((String) o);
                                }

                                public void handleResponse(String responseJson) {
                                    Logger.d("InJavaScriptLocalObj","webviewLoadJs responseJson ="+responseJson);
                                }
                            });
                        } else {
                            //------4.4以下的版本只能使用如下方式---------
                            webView.loadUrl(tryJs);
                        }

                    }
                }
            });
        }
    }
    /**
     * Looked up from the Activity on the first vibration and reused afterwards.
     */
    public Vibrator vibrator;
    /**
     * Stores the most recent duration requested by script, including zero or negative values that
     * do not vibrate.
     */
    public int vibratorDuration=0;
    /**
     * Set by cancelVibrator and not reset anywhere in this class, so after a cancel setVibrator
     * stops vibrating until other code clears it.
     */
    public boolean vibratorPaused=false;
    // 震动
    @JavascriptInterface
    public void setVibrator(int duration) {
        Logger.d("InJavaScriptLocalObj","setVibrator pause=" + vibratorPaused+" duration "+duration);
        vibratorDuration = duration;
        // A duration of zero or less only records the value.
        if (vibratorDuration > 0 && !vibratorPaused) {
            WeakReference<Activity> activityWeakReference = activityRef;
            if (activityWeakReference == null) {
                return;
            }
            Activity activity = activityWeakReference.get();
            // On HomeActivity vibration happens only while the game tab is the current pager page;
            // on any other tab the call returns early.
            if (activity instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) activity;
                if (homeActivity.viewPager.getCurrentItem() != homeActivity.bottomNavigationView.indexOfTabKey("key_game_page")) {
                    return;
                }
            }
            if (activity != null) {
                if (vibrator == null) {
                    vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
                }
                if (vibrator != null) {
                    vibrator.vibrate(duration);
                }
            }
        }
    }

    @JavascriptInterface
        public void cancelVibrator() {
        // Does nothing, and does not set the paused flag, if no vibration has happened yet.
        if (vibrator != null) {
            vibratorPaused = true;
            vibrator.cancel();
        }
    }

    /**
     * Kept so each new toast cancels the one still showing instead of queueing behind it.
     */
    private Toast toast;

    /*
     'event_name': 事件名,(string)
     'need_td_upload': 是否需要td上传,(bool)
     'param': 事件参数
     */
    @JavascriptInterface
    public void statistics(String json) {
        // A null or malformed payload throws inside the try and nothing is tracked.
        Logger.d("InJavaScriptLocalObj","statistics json="+json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            String event_name = jsonObject.optString("event_name");
            jsonObject.optBoolean("need_td_upload");
            JSONObject param = jsonObject.optJSONObject("param");
            // Each top-level key in param becomes one map entry; a missing param tracks the event
            // with an empty map.
            HashMap<String, String> paramMap = new HashMap<>();
            if (param != null) {
                Iterator<String> keys = param.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    String value = param.getString(key);
                    paramMap.put(key, value);
                }
            }
            StatTracker.trackEvent(event_name, paramMap);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showToast(final String message, final boolean lengthLong) {
        // The toast is created on the UI thread, and any exception from it is swallowed.
        final Activity activity = activityRef.get();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(toast != null){
                        toast.cancel();
                    }
                    toast = ToastCompat.makeText(activity, message, lengthLong ? Toast.LENGTH_LONG:Toast.LENGTH_SHORT );
                    toast.show();
                } catch (Exception e){
                }
            }
        });
    }

    //游戏通过，更新关卡，返回当前关卡
    @JavascriptInterface
    public int setGamePass(boolean pass, int used) {
        // Marks the reward as granted, then branches on network state. Online, it returns the
        // current level plus one, stores that in the navigation data, fires event 1 and tracks the
        // pass. Offline, it returns the unchanged level and tells the page to close its award
        // view. Example: level 5 returns 6 online and 5 offline.
        Log.i("InJavaScriptLocalObj", "setGamePass pass="+pass);
        // The mobile data setting, defaulting to 1, is read only for the log line.
        Logger.d("InJavaScriptLocalObj","setGamePass mobile_data="+Settings.Secure.getInt(GameApplication.getHostContext().getContentResolver(), "mobile_data", 1));
        UserManager.getInstance().setRewardGranted(true);
        int level = UserManager.getInstance().getCurrentLevel();

        if(com.lannevel.stat.boxtracker.util.NetworkUtil.isNetworkAvailable(GameApplication.getHostContext())){
            Logger.d("InJavaScriptLocalObj","getGameLevelRewardData>>>>1 ");
            level += 1;
            if(GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
                GameApplication.navigation.getData().setCurrent_level(level);
            }
            // Online the caller's value is replaced by a time derived from UserManager: with 95000
            // ms since lastUpdateTime and coinTotal 5000, used = (95000 - 5000) / 1000 = 90
            // seconds, truncated by the int cast.
            used = (int) ((System.currentTimeMillis() - UserManager.lastUpdateTime - UserManager.coinTotal) / 1000);
            Log.i("InJavaScriptLocalObj", used+" getGameLevelRewardData>>>>1 onGameEventListener "+ gameEventListener);

            if(gameEventListener!=null){
                gameEventListener.onGameEvent(1, used,  null,  null);
            }
            StatTracker.trackEvent("b_game_pass", ActParams.buildActParams(null,null,null,null,null));
        }else {
            loadJs("window.awardViewClose('"+UserManager.getInstance().getCurrentLevel()+"');");
            final Activity activity = activityRef.get();
            if (activity != null) {
                // The toast and the HomeActivity dialog need the UI thread; the script call above
                // already posts itself.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(GameApplication.getApplication(), "网络异常，请检查您的网络");
                        if(activity instanceof HomeActivity){
                            ((HomeActivity)activity).showDialog();
                        }
                    }
                });
            }
        }
        // Tracked in both branches: the recomputed time when online, the script's own value when
        // offline.
        HashMap<String, String> buildActParams = ActParams.buildActParams(null,null,null,null,null);
        buildActParams.put("duration", String.valueOf(used));
        StatTracker.trackEvent("b_level_duration", buildActParams);
        return level;
    }

    /**
     * 获取游戏当前关卡。
     *
     * @return 返回游戏当前关卡。
     */
    @JavascriptInterface
    public int getGameCurrentLevel(){
        Logger.d("InJavaScriptLocalObj","getGameCurrentLevel>>>>AccountInfoUtil.instance().getCurrentLevel() "+UserManager.getInstance().getCurrentLevel());
        // Read-only; it does not change the level.
        return UserManager.getInstance().getCurrentLevel();
    }

    //--------------返回键拦截 setInterceptorBack------------------------------------------------------------------------
    public boolean interceptorBack=false;
    /**
     * Only stores the flag; host back handling reads interceptorBack.
     */
    @JavascriptInterface
    public void setInterceptorBack(boolean listener){
        Logger.d("InJavaScriptLocalObj","setInterceptorBack listener=" + listener);
        interceptorBack=listener;
    }


    /**
     * These three are set together by setShowBackDialog and read by host code;
     * showBackDialog(json) does not use them.
     */
    public boolean showBackDialog=false;
    public String dialogTitle;
    public String dialogMessage;

    /**
     * 退出游戏时，是否提示退出弹框。
     *
     * @param json isShow 是否提示退出弹框，true，提示； false，不提示。
     *             title 弹窗标题
     *             msg 弹窗提示内容
     */
    @JavascriptInterface
    public void setShowBackDialog(String json){
        try {
            JSONObject job = new JSONObject(json);
            // Missing keys give false and empty strings, so a valid payload without isShow turns
            // the prompt off. Malformed JSON leaves all three fields unchanged.
            showBackDialog = job.optBoolean("isShow",false);
            dialogTitle = job.optString("title","");
            dialogMessage = job.optString("msg","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示游戏中的退出对话框。
     *
     * @param json 点击按钮后调用 JS 方法 isClickDetermine，携带参数确认是否退出或继续游戏
     */
    @JavascriptInterface
    public void showBackDialog(String json){
        // The payload is parsed on the calling thread and the dialog is built on the UI thread.
        // The title and cancel text go through Html.fromHtml so markup is rendered, while the
        // message and confirm text are set as plain text.
        WeakReference<Activity> normalActivityRef = activityRef;
        if(normalActivityRef == null) {
            return;
        }
        Activity normalActivity = normalActivityRef.get();
        if(normalActivity == null) return;

        try {
            JSONObject job = new JSONObject(json);
            String dialogTitle = job.optString("title","");
            String dialogMsg = job.optString("msg","");
            String determineStr = job.optString("determine");
            String cancelStr = job.optString("cancel");

            normalActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
            final Dialog dialog = new Dialog(activityRef.get(), R.style.BaseDialog);
            //填充对话框的布局
            dialog.setContentView(R.layout.dialog_new_game);

            // The layout must contain tv_title, tv_msg, and btn_close as TextViews and btn_ok as a
            // Button, or these lookups return null.
            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            title.setText(Html.fromHtml(dialogTitle));
            TextView extract_title = (TextView) dialog.findViewById(R.id.tv_msg);
            extract_title.setText(dialogMsg);

            TextView btnClose = (TextView) dialog.findViewById(R.id.btn_close);
            btnClose.setText(Html.fromHtml(cancelStr));
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button closes the dialog first, then reports the choice as the string
                    // 'false' or 'true' through isClickDetermine.
                    dialog.cancel();
                    loadJs("window.isClickDetermine('false');");
                }
            });
            Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
            btnOK.setText(determineStr);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    loadJs("window.isClickDetermine('true');");
                }
            });
            dialog.show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    /**
     * Written only by goToPage when it launches HomeActivity for the game page.
     */
    public boolean gameJumpPending=false;

    /**
     * Callbacks are invoked directly on the thread that called the bridge method, never posted to
     * the UI thread.
     */
    public interface GameEventListener {

        /**
         * 游戏事件监听。
         *
         * @param eventType 游戏事件类型。1，闯关成功；2，点击金币、星星；3，游戏失败；4，重新开始；5，强制看视频
         * @param used      游戏成功时，游戏时长（秒）。
         * @param des_stage 附加字符串参数。
         * @param extr      附加参数。
         */
        void onGameEvent(int eventType, int used, String des_stage, String extr);
    }
    /**
     * Called on the UI thread, because setProgress posts before notifying.
     */
    public interface ProgressListener {
        void onRefreshProgressState(int progress);
    }

    /**
     * Attached by the host; register and unregister calls from script are forwarded to it when it
     * is set.
     */
    private UserInfoListener userInfoListener;
    /**
     * Tracks the last register or unregister call from script even when no listener is attached.
     */
    public boolean userInfoListening=false;


    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }


    @JavascriptInterface
    public void registerUserInfoListener(){
        Logger.d("InJavaScriptLocalObj","registerUserInfoListener");
        userInfoListening=true;
        if(userInfoListener!=null){
            userInfoListener.registerUserInfoListener();
        }
    }

    @JavascriptInterface
    public void unRegisterUserInfoListener(){
        Logger.d("InJavaScriptLocalObj","registerUserInfoListener");
        userInfoListening=false;
        if(userInfoListener!=null){
            userInfoListener.unRegisterUserInfoListener();
        }
    }

    @JavascriptInterface
    public void startMQ(String strHtml){
        // Opens the customer-service chat with the key held by CustomerServiceHelper; nothing is
        // returned to the page.
        CustomerServiceHelper.openCustomerChat(CustomerServiceHelper.meiqiaAppKey);
    }

    @JavascriptInterface
    public String getAppName(){
        // A fixed string, not read from the application context.
        return "c.l.hz";
    }

}
