/*
 * Hosts a web page in an X5 WebView, with a network error view, a progress bar and an optional
 * title bar. onCreate reads the arguments and the URL's own parameters, taken from the query or
 * from the part after '#'. If sdhzinfo is present, its JSON fields become the download settings
 * and the parameter is blanked in the URL. onCreateView configures the WebView and loads pageUrl,
 * either at once or after delayTime through delayHandler. As visibility, lifecycle and local
 * user-info broadcasts change, the page is told through loadJs calls to window.onResume,
 * window.onPause and window.userInfoChange. Links to .apk files are kept out of the WebView.
 */
package c.l.e.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import c.l.e.GameApplication;
import c.l.e.dp.GameService;
import c.l.e.home.HomeActivity;
import app.utils.UserManager;
import app.jsbridge.JsBridge;
import app.jsbridge.UserInfoListener;
import c.l.e.views.TitleView;
import c.l.e.x5Webview.X5BaseWebView;
import c.l.e.x5Webview.X5WebClient;

import com.melneza.baseutils.Logger;
import com.melneza.baseutils.NetworkUtil;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.UrlParamUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class X5WebViewFragment extends BaseFragment implements View.OnClickListener, UserInfoListener {

    private RelativeLayout networkErrorView;
    private ProgressBar progressBar4 = null;
    private ViewGroup webViewParent;
    /**
     * onCreateView overwrites this with pageUrl, so the literal holds only until the view is
     * built.
     */
    private String defaultUrl = "https://games.example/game_center/1.0.0.5/index.html#/index?hide_title=1&screenDirection=2&isTab=1";
    private String backPage = "0";
    private String updateAccount = "0";
    private String urlPrefix;
    private String reward = "";
    private String from = "";
    private String channel = "";
    private String title = "";
    private String description = "";
    private String adId = "";
    private String platformUrl;
    private String extraParams;
    /**
     * -1 means no download tag. The value comes from the sdhzinfo JSON when the URL carries it,
     * and from the bundle otherwise.
     */
    private int downloadTag = -1;
    protected boolean schemeSupport = false;
    protected String packageName = "";
    protected boolean installToOutSide = false;
    private String extraInfo = "";
    private String tabKey = "";

    private String yaoyaoleUrl;
    private String redUrl;
    private int redCountTime;

    private static String screenDirectionKey = "screenDirection";

    private final Handler handler = new Handler();
    private UserInfoReceiver userInfoReceiver;

    public boolean hideTitle = false;

    public boolean fullScreen = false;
    private long timestamp;

    private int loadCount = 0;
    /**
     * Starts as the URL from the arguments. Afterwards it holds the last URL the web client let
     * the WebView navigate to.
     */
    private String lastUrl = "";
    private View rootView;
    private View bottomShareButton;

    private String unusedKey = "";

    // 加载页面前的延迟，单位毫秒
    private int delayTime = 400;

    /**
     * Handles only message 0: when hosted in HomeActivity it hides that activity's progress bar,
     * then loads pageUrl. onCreateView and a tap on the network error view send this message
     * delayed by delayTime, and onDestroy drops any pending one.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    if (getActivity() instanceof HomeActivity) {
                        HomeActivity homeActivity = (HomeActivity) getActivity();
                        if (homeActivity.progressBar != null) {
                            homeActivity.progressBar.setVisibility(View.GONE);
                        }
                    }
                    webView.loadUrl(pageUrl);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("WebViewFragmentTag", "handleArguments getArguments()=" + getArguments());
        readArguments(getArguments());
    }

    /**
     * pageUrl must be assigned first, because for URLs containing '#' hasParam reads the pageUrl
     * field and ignores the Uri passed to it.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            pageUrl = bundle.getString("url");
            Logger.debug("WebViewFragmentTag", "handleArguments url=" + pageUrl);
            // A missing key gives the default delay of 400 ms.
            delayTime = bundle.getInt("delayTime", 400);
            tabKey = bundle.getString("tabkey");
            yaoyaoleUrl = bundle.getString("yaoyaoleUrl");
            redUrl = bundle.getString("redUrl");
            redCountTime = bundle.getInt("redCountTime");
            //如果地址里包含sdhzinfo信息，则解封为各类实际属性值
            lastUrl = pageUrl;
            // If pageUrl is null the parse throws and mUri stays null. hasParam then catches its
            // own exception and returns false, so the parameter branches below are skipped.
            Uri mUri = null;
            try {
                mUri = Uri.parse(pageUrl);
            } catch (Exception e) {

            }
            // When sdhzinfo is present, the download settings come only from its JSON, and the
            // bundle's downloadTag, packageName, schemeSupport and installToOutSide keys are
            // ignored.
            if (hasParam(mUri, "sdhzinfo")) {
                pageUrl = handleSdhzUrl(pageUrl);
            } else {
                downloadTag = bundle.getInt("downloadTag", -1);
                packageName = bundle.getString("packageName");
                schemeSupport = bundle.getBoolean("schemeSupport", false);
                installToOutSide = bundle.getBoolean("installToOutSide", false);
            }

            //扩展参数需要单独进行设置
            if (hasParam(mUri, "extra_params")) {
                // For '#' URLs the value comes from UrlParamUtils.parseParams on the whole URL;
                // otherwise it comes from the query of the parsed Uri.
                if (pageUrl.contains("#")) {
                    extraParams = UrlParamUtils.parseParams(pageUrl).get("extra_params");
                } else {
                    extraParams = mUri.getQueryParameter("extra_params");
                }
            }
            //平台地址需要单独进行设置
            if (hasParam(mUri, "platform_url")) {
                if (pageUrl.contains("#")) {
                    // The encoded fragment is parsed as a Uri of its own so that its '?' query can
                    // be read; for example, '#/index?platform_url=x' gives x.
                    Uri mUri2 = Uri.parse(mUri.getEncodedFragment());
                    if (mUri2 != null) {
                        platformUrl = mUri2.getQueryParameter("platform_url");
                    }
                } else {
                    platformUrl = mUri.getQueryParameter("platform_url");
                }
                //对地址进行解码
                if (!TextUtils.isEmpty(platformUrl)) {
                    try {
                        // A decoding exception is swallowed and the raw value is kept.
                        platformUrl = URLDecoder.decode(platformUrl);
                    } catch (Exception e) {
                    }
                }
            }

            reward = bundle.getString("reward");
            from = bundle.getString("from");
            extraInfo = bundle.getString("extraInfo");
            urlPrefix = bundle.getString("url_prefix");
            title = bundle.getString("title");
            description = bundle.getString("description");
            adId = bundle.getString("ad_id");
        }
    }

    /**
     * 解决url中字段查询问题
     */
    private boolean hasParam(Uri mUri, String keyStr) {
        // For '#' URLs the map is built from the pageUrl field and mUri is not used. A parameter
        // that is present but empty counts as absent. Any exception, such as a null mUri in the
        // '?' branch, makes the result false.
        String result = "";
        try {
            boolean isContains = pageUrl.contains("#");
            if (isContains) {    //用#分割来获取值
                HashMap<String, String> map = UrlParamUtils.parseParams(pageUrl);
                result = map.get(keyStr);
            } else {  //用？来获取值
                result = mUri.getQueryParameter(keyStr);
            }
            Logger.debug("WebViewFragmentTag---urlContainerParam","result----" + result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return !TextUtils.isEmpty(result);
    }

    /**
     * 解析地址中的sdhzinfo参数，并将该参数置空
     */
    private String handleSdhzUrl(String url) {
        // An empty URL, or a missing or empty sdhzinfo, returns the URL unchanged. Invalid JSON
        // throws before any field is assigned, so the download fields keep their earlier values,
        // but the parameter is still blanked.
        if (!TextUtils.isEmpty(url)) {
            Logger.debug("WebViewFragmentTag---handlerUrl 111-----", "url----" + url);
            Uri mUri = Uri.parse(url);
            //首先取出sdhzinfo参数进行解析
            String sdhzinfo = "";
            if (url.contains("#")) {
                sdhzinfo = UrlParamUtils.parseParams(url).get("sdhzinfo");
            } else {
                sdhzinfo = mUri.getQueryParameter("sdhzinfo");
            }
            if (!TextUtils.isEmpty(sdhzinfo)) {
                try {
                    JSONObject mjsonOb = new JSONObject(sdhzinfo);
                    downloadTag = mjsonOb.optInt("downloadTag", -1);
                    packageName = mjsonOb.optString("packageName");
                    installToOutSide = mjsonOb.optBoolean("installToOutSide", false);
                    schemeSupport = mjsonOb.optBoolean("schemeSupport", false);
                    Logger.debug("WebViewFragmentTag---handlerUrl 222-----", "downloadTag----" + downloadTag + "   packageName=" + packageName + "   installToOutSide=" + installToOutSide + "   schemeSupport=" + schemeSupport);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The query before '#' is rebuilt, and so is the query inside the fragment.
                if (url.contains("#")) {
                    // sdhzinfo is kept with an empty value, not removed. For example,
                    // 'a?x=1#/p?sdhzinfo=J&y=2' becomes 'a?x=1#/p?sdhzinfo=&y=2', with the values
                    // re-encoded by the builder.
                    Uri fragUri = replaceQueryParam(Uri.parse(mUri.getEncodedFragment()), "sdhzinfo", "");
                    mUri = mUri.buildUpon().encodedFragment(fragUri.toString()).build();
                }
                mUri = replaceQueryParam(mUri, "sdhzinfo", "");
                Logger.debug("WebViewFragmentTag---handlerUrl 333-----", "url----" + mUri.toString());
                url = mUri.toString();
            }
        }
        return url;
    }

    /**
     * 根据key字段来进行参数替换
     */
    private Uri replaceQueryParam(Uri oldUri, String keyStr, String newValue) {
        // The query is rebuilt from getQueryParameterNames, which gives each name once in
        // first-seen order. A name that appears more than once keeps only its first value, and the
        // target key's value is replaced. If an exception occurs, the Uri keeps only the
        // parameters appended before it.
        Uri.Builder newBuilder = oldUri.buildUpon().clearQuery();
        try {
            Set<String> keySet = oldUri.getQueryParameterNames();
            //遍历参数名称的集合，判断需要替换的参数名，若不是，则使用原始的参数。
            for (String key : keySet) {
                String value = key.equals(keyStr) ? newValue : oldUri.getQueryParameter(key);
                newBuilder.appendQueryParameter(key, value);
            }
        } catch (Exception exception) {
        }

        return newBuilder.build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("WebViewFragmentTag", "from==" + from + "url=" + pageUrl);
        Uri mUri = null;
        try {
            mUri = Uri.parse(pageUrl);
        } catch (Exception e) {

        }
        // In this method hide_navigation is only logged. For '#' URLs it is read from the
        // fragment's own query.
        String hide_navigation = "0";
        if (hasParam(mUri, "hide_navigation")) {
            if (pageUrl.contains("#")) {
                Uri mUri2 = Uri.parse(mUri.getEncodedFragment());
                if (mUri2 != null) {
                    hide_navigation = mUri2.getQueryParameter("hide_navigation");
                }
            } else {
                hide_navigation = mUri.getQueryParameter("hide_navigation");
            }
        }
        Logger.debug("WebViewFragmentTag", "hide_navigation==" + hide_navigation);

        rootView = inflater.inflate(c.l.hz.R.layout.layout_x5_webview_fragment,
                container, false);
        networkErrorView = (RelativeLayout) rootView.findViewById(c.l.hz.R.id.network_view);
        networkErrorView.setOnClickListener(this);

        webView = new X5BaseWebView(getActivity(), null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        titleView = (TitleView) rootView.findViewById(c.l.hz.R.id.title_bar);
        webViewParent = (ViewGroup) rootView
                .findViewById(c.l.hz.R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        progressBar4 = (ProgressBar) rootView.findViewById(c.l.hz.R.id.progress_bar);
        progressBar4.setMax(100);
        progressBar4.setProgressDrawable(getResources().getDrawable(
                c.l.hz.R.drawable.webview_progressbar_color));

        // Chooses the error view or the WebView area by network availability before anything
        // loads.
        trackPageStart();

        // webClient is a field initialised when the fragment is constructed, so it already exists
        // here.
        webClient.setJumpLocked(false);
        webView.setWebViewClient(webClient);
        jsBridge = new JsBridge(getActivity(), webView);
        // Page script reaches jsBridge as window.JSObj.
        webView.addJavascriptInterface(jsBridge, "JSObj");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            // js 弹出框
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onProgressChanged(WebView arg0, int progress) {
                super.onProgressChanged(arg0, progress);
                // The first progress callback hides the bar, so it is shown only until the page
                // first reports progress.
                progressBar4.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String mTitle) {
                super.onReceivedTitle(view, mTitle);
            }
        });
        webView.getSettings().setTextZoom(100);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache, database and geolocation data go into private directories from getDir;
        // mode 0 is Context.MODE_PRIVATE.
        webSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        Logger.debug("WebViewFragmentTag", "url=" + pageUrl);
        defaultUrl = pageUrl;
        // A delayTime of 0 or less loads at once; otherwise message 0 loads the page after that
        // many milliseconds, 400 by default.
        if (delayTime > 0) {
            Logger.debug("WebViewFragmentTag", "delayTime > 0=");
            delayHandler.sendEmptyMessageDelayed(0, delayTime);
        } else {
            webView.loadUrl(pageUrl);
        }

        // hide_title set to 1 hides the title bar and set to 2 sets fullScreen; any other value
        // shows the title bar. A missing back_page or update_account leaves its field null. An
        // exception, such as a null mUri, leaves the remaining fields unchanged.
        try {
            boolean isContains = pageUrl.contains("#");
            if (isContains) {    //用#分割来获取值
                HashMap<String, String> map = UrlParamUtils.parseParams(pageUrl);
                backPage = map.get("back_page");
                updateAccount = map.get("update_account");
                hideTitle = "1".equals(map.get("hide_title"));
                fullScreen = "2".equals(map.get("hide_title"));
            } else {  //用？来获取值
                backPage = mUri.getQueryParameter("back_page");
                updateAccount = mUri.getQueryParameter("update_account");
                hideTitle = "1".equals(mUri.getQueryParameter("hide_title"));
                fullScreen = "2".equals(mUri.getQueryParameter("hide_title"));
            }
        } catch (Exception e) {
        }

        Logger.debug("WebViewFragmentTag", "hideTitle = " + hideTitle);
        if (hideTitle) {
            rootView.findViewById(c.l.hz.R.id.title_bar).setVisibility(View.GONE);
        } else {
            rootView.findViewById(c.l.hz.R.id.title_bar).setVisibility(View.VISIBLE);
        }

        jsBridge.setUserInfoListener(this);
        // Cookies are synced once, when the view is built.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        bottomShareButton = rootView.findViewById(c.l.hz.R.id.bottom_xiaosuanpan_shareBtn);
        return rootView;
    }


    private X5WebClient webClient = new X5WebClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
            long time = System.currentTimeMillis();
            long timeOut = timestamp;

            boolean ret = (downloadTag != -1) && (mUrl != null &&
                    (mUrl.endsWith(".apk") || mUrl.contains(".apk?"))
                    && mUrl.startsWith("http"));

            if ((mUrl != null && (mUrl.endsWith(".apk") || mUrl.contains(".apk?")))) {
                ret = true;
            }

            if (!ret) {
                lastUrl = mUrl;
            }
            return ret;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
            return super.shouldInterceptRequest(view, s);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // On any SSL error the request is cancelled instead of continued.
            sslErrorHandler.cancel();
        }
    };


    /**
     * The null checks let this run before onCreateView has found the views, for example when
     * called from setUserVisibleHint.
     */
    private void trackPageStart() {
        if (NetworkUtil.isNetworkAvailable(GameApplication.getHostContext())) {
            if (networkErrorView != null) networkErrorView.setVisibility(View.GONE);
            if (progressBar4 != null) progressBar4.setVisibility(View.VISIBLE);
            if (webViewParent != null) webViewParent.setVisibility(View.VISIBLE);
        } else {
            if (networkErrorView != null) networkErrorView.setVisibility(View.VISIBLE);
            if (progressBar4 != null) progressBar4.setVisibility(View.GONE);
            if (webViewParent != null) webViewParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerUserInfoListener() {
        // A second call while the receiver is registered does nothing; unRegisterUserInfoListener
        // and onDestroy undo the registration.
        if (userInfoReceiver == null) {
            IntentFilter intentFilter3 = new IntentFilter();
            intentFilter3.addAction("action_refresh_user_info_state");
            userInfoReceiver = new UserInfoReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    userInfoReceiver, intentFilter3);
        }
    }


    @Override
    public void unRegisterUserInfoListener() {
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("WebViewFragmentTag", ">>>isVisibleToUser" + isVisibleToUser);
        // window.onResume and window.onPause are sent on every hint change, whatever the value of
        // jsBridge.resumePauseEnabled, which gates only the calls from onResume and onPause.
        if (isVisibleToUser) {
            loadJs("window.onResume()");

        } else {
            loadJs("window.onPause()");
        }
        if (isVisibleToUser) {
            trackPageStart();
            // Only the key_joy_page tab gets window.notVisibleToUser, and it is sent when the tab
            // becomes visible.
            if ("key_joy_page".equals(tabKey)) {
                loadJs("window.notVisibleToUser()");
            }
            UserManager.getInstance().refreshAccountInfo();
            UserManager.getInstance().fetchWeChatUser();
            if (titleView != null) {
                titleView.updateCoin();
            }
            if (titleView != null) {
                // GameService.isOpenRed is cleared only when the key_task_page tab becomes visible
                // and the title view exists.
                if (GameService.isOpenRed) {
                    if ("key_task_page".equals(tabKey)) {
                        GameService.isOpenRed = false;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry on the error view: checks the network again, drops any pending delayed load
            // and schedules a new one, so several quick taps produce one load.
            case c.l.hz.R.id.network_view: {
                trackPageStart();
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.sendEmptyMessageDelayed(0, delayTime);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("WebViewFragmentTag", (jsBridge != null && jsBridge.resumePauseEnabled) + ">>>onResume " + getUserVisibleHint());
        // The page gets the lifecycle call only when jsBridge.resumePauseEnabled is set and this
        // fragment is marked visible to the user.
        if (jsBridge != null && jsBridge.resumePauseEnabled && getUserVisibleHint()) {
            loadJs("window.onResume()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("WebViewFragmentTag", ">>>onPause");
        if (jsBridge != null && jsBridge.resumePauseEnabled && getUserVisibleHint()) {
            Logger.debug("TAG", "window.onPause()");
            loadJs("window.onPause()");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("WebViewFragmentTag", ">>>onDestroy");
        // Clearing both handlers stops a pending delayed load from reaching the WebView after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        unRegisterUserInfoListener();
    }

    @Override
    protected String getPageName() {
        return "p_webview_fragment";
    }

    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("TAG", "MsgReceiver action" + intent.getAction());
            if (StringUtils.equals("action_refresh_user_info_state", intent.getAction())) {
                // The page is told only while jsBridge.userInfoListening is set, and this receiver
                // is registered only between registerUserInfoListener and
                // unRegisterUserInfoListener.
                if (jsBridge != null && jsBridge.userInfoListening) {
                    loadJs("window.userInfoChange()");
                }
            }
        }
    }
}
