/*
 * Shows a web page in the smtt SDK's WebView and drives its behaviour from query or fragment
 * parameters of the page URL and from intent extras. startWebViewActivity picks a landscape,
 * portrait or default activity from the screenDirection parameter. onCreate then calls
 * parseIntent, chooses a layout, configures the WebView and a JsBridge exposed as "JSObj", and
 * loads the URL either at once or after delayTime. Fields such as backPage, downloadTagValue,
 * schemeSupported and platformUrl are filled from the URL and later read by the back handlers, the
 * URL-loading client and getStatParams. Local broadcasts and lifecycle callbacks reach the page
 * through evaluateJs, and onDestroy tears down the WebView, both receivers and both handlers.
 */
package c.l.e.x5Webview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import c.l.e.base.AppBoxBaseActivity;
import app.jsbridge.JsBridge;
import app.jsbridge.UserInfoListener;
import app.utils.AppConfig;
import app.utils.NavigationBarUtils;
import c.l.hz.R;

import com.melneza.baseutils.Logger;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.UrlParamUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * onCreate hands this activity to the JsBridge as its UserInfoListener; the listener methods at
 * the end register and unregister the receiver that forwards user-info refreshes to the page.
 */
public class X5WebViewActivity extends AppBoxBaseActivity implements UserInfoListener {

    /**
     * URL parameter read by startWebViewActivity: "1" selects the landscape activity, "2" the
     * portrait one, and anything else this class.
     */
    private static String screenDirectionKey = "screenDirection";
    /**
     * Extra names read by parseIntent when the URL has no download JSON parameter; resolveUrl
     * reads JSON fields with the same names.
     */
    public static final String key_download_tag = "downloadTag";
    public static final String key_packageName = "packageName";
    public static final String key_schemeSupport = "schemeSupport";
    public static final String key_installToOutSide = "installToOutSide";
    /**
     * Evaluated once, when the class is initialised.
     */
    public static final String tagetPathHost = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "compress";

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private WxLoginReceiver wxLoginReceiver;

    public interface IntentConfigurer {
        void configure(Intent intent);
    }


    public static void startWebViewActivity(Context context, String url, IntentConfigurer intentConfigurer, String from) {
        Logger.debug("WebViewTag", "url=" + url);
        String screenOrientation = "";
        try {
            Uri uri = Uri.parse(url);
            if (url.contains("#")) {
                HashMap<String, String> param = UrlParamUtils.parseUrlParams(url);
                screenOrientation = param.get(screenDirectionKey);
            } else {
                screenOrientation = uri.getQueryParameter(screenDirectionKey);
            }

        } catch (Exception e) {
        }
        Logger.debug("WebViewTag", "screenOri=" + screenOrientation);
        Intent intent;
        if ("1".equals(screenOrientation)) {
            intent = new Intent(context, X5WebViewActivityForLandscape.class);
        } else if ("2".equals(screenOrientation)) {
            intent = new Intent(context, X5WebViewActivityForPortrait.class);
        } else {
            intent = new Intent(context, X5WebViewActivity.class);
        }

        // intentConfigurer runs after the url extra is set, so it can add or override extras.
        intent.putExtra("url", url);
        if (intentConfigurer != null) {
            intentConfigurer.configure(intent);
        }
        // NEW_TASK is added only in debug mode and only when the caller is not "webactivity"; on
        // this path from must be non-null, since equals is called on it.
        if (AppConfig.isDebugMode()) {
            if (!from.equals("webactivity")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        }

        context.startActivity(intent);
    }

    private ProgressBar progressBar = null;
    protected X5BaseWebView webView;
    protected String url = null;
    /**
     * "1" makes back presses step through WebView history; it is overwritten from back_page in
     * onCreate and becomes null when that parameter is absent.
     */
    private String backPage = "0";
    private String platformUrl;
    private String extraParams;
    private String reward = "";
    private String fromSource = "";
    private String localClickFrom = "";
    private String title = "" ;
    private String description = "";
    private String blankExtra = "";

    private String urlPrefix;
    /**
     * -1 means no download tag; any other value makes shouldOverrideUrlLoading intercept http
     * links to .apk files.
     */
    private int downloadTagValue = -1;
    /**
     * When true, non-http links are handed to the system as VIEW intents instead of being loaded.
     */
    protected boolean schemeSupported = false;
    protected String packageName = "";
    protected boolean installToOutside = false;
    private String extraInfo = "";
    private final Handler handler = new Handler();
    public boolean hideTitle = false;
    public boolean showBack = false;
    private int pendingFlag = 0;
    /**
     * Last URL that shouldOverrideUrlLoading let the WebView load.
     */
    private String currentUrl = "";

    protected JsBridge jsBridge;
    private Bitmap logoBitmap;
    private UserInfoReceiver userInfoReceiver;
    private String updateAccount = "0";
    private String placeholderText ="";
    private ViewGroup webViewParent;
    private long startTime;
    private View bottomShareBar;

    TextView shareButton;
    TextView shareButton2;

    /**
     * Forwards the "code" extra of a "wx_login" local broadcast to window.getWXCode.
     * JSONObject.quote turns the code into a JS string literal, so ab"c becomes "ab\"c" and cannot
     * end the call early. An empty code or a missing jsBridge is ignored.
     */
    private class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wx_login".equals(action)) {
                if (jsBridge == null) {
                    return;
                }
                String code = intent.getStringExtra("code");
                if (StringUtils.isNotEmpty(code)) {
                    evaluateJs("window.getWXCode(" + JSONObject.quote(code) + ")");
                }
            }
        }
    }

    /**
     * Calls window.userInfoChange only while jsBridge.userInfoListening is set; it is registered
     * by registerUserInfoListener, not in onCreate.
     */
    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.equals("action_refresh_user_info_state", action)) {
                if (jsBridge == null) {
                    return;
                }
                if (jsBridge.userInfoListening) {
                    evaluateJs("window.userInfoChange()");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // parseIntent runs before super.onCreate, so url, fromSource and the other fields are
        // already set when the base class's onCreate runs.
        parseIntent(getIntent());
        Logger.debug("WebViewTag", "from==" + fromSource);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Build.VERSION.SDK is a string; if parsing it fails, hardware acceleration is simply
            // not requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        ,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        // uri may stay null here; hasUrlParam catches the resulting exception and reports false.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        String isHideNav = "";
        if (hasUrlParam(uri, "hide_navigation")) {
            if (url.contains("#")) {
                Uri uriForFramment = Uri.parse(uri.getEncodedFragment());
                if (uriForFramment != null) {
                    isHideNav = uriForFramment.getQueryParameter("hide_navigation");
                }
            } else {
                isHideNav = uri.getQueryParameter("hide_navigation");
            }
        }
        // 隐藏导航栏 url 增加"hide_navigation=1"
        if ("1".equals(isHideNav)) {
            setContentView(R.layout.layout_x5_webview_activity_top);
        } else {
            setContentView(R.layout.layout_x5_webview_activity);
        }

        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        // The WebView is built in code rather than inflated, then added to web_view_parent below.
        webView = new X5BaseWebView(X5WebViewActivity.this, null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);


        // Delay in milliseconds before the first load; it must be set before the load step further
        // down reads it.
        delayTime = getIntent().getIntExtra("delayTime",0);
        webViewParent = (ViewGroup) findViewById(R.id.web_view_parent);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (NavigationBarUtils.hasNavigationBar(this)) {
            layoutParams.setMargins(0, 0, 0, NavigationBarUtils.getNavigationBarHeight(this));
        }
        webView.setLayoutParams(layoutParams);
        webViewParent.bringToFront();
        webViewParent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.webview_progressbar_color));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("");

        // With back_page=1 the icon steps back through history. Otherwise, when the page
        // intercepts back, it steps back or finishes. In every other case it finishes.
        ImageView titleImageView = (ImageView) findViewById(R.id.back);
        if (titleImageView != null){
            titleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.equals("1", backPage) && webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else if (jsBridge != null && jsBridge.interceptorBack) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        }else {
                            finish();
                        }
                    } else{
                        finish();
                    }
                }
            });
        }

        // The client is unlocked and attached before loading starts, so the first navigation
        // already passes through shouldOverrideUrlLoading.
        webViewClient.setJumpLocked(false);
        webView.setWebViewClient(webViewClient);
        // Created after the WebView and before any load, so the page can call window.JSObj from
        // its first script.
        jsBridge = new JsBridge(X5WebViewActivity.this, webView);
        webView.addJavascriptInterface(jsBridge, "JSObj");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView webView, String url, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, url, s1, jsResult);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reports 100 percent.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
                if (titleView != null) {
                    if (!"".equals(title))

                    {

                    }

                }
            }

        });

        // JavaScript, DOM storage, file access and geolocation are on and zoom is off. Cache and
        // database files go to app-private directories, since getDir mode 0 is MODE_PRIVATE.
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach it.
        wxLoginReceiver = new WxLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginReceiver, filter);
        int delayTime = this.delayTime;
        // A positive delay defers the load to delayHandler's message 0; zero or a negative value
        // loads at once.
        if (delayTime > 0){
            delayHandler.sendEmptyMessageDelayed(0,delayTime);
        }else{
            webView.loadUrl(url);
        }
        // Example: "?hide_title=2" gives hideTitle false and showBack true, which shows btn_back
        // and hides the title bar below. Missing keys leave backPage and updateAccount null and
        // both flags false.
        try {
            if (url.contains("#")) {
                HashMap<String, String> param = UrlParamUtils.parseUrlParams(url);
                backPage = param.get("back_page");
                updateAccount = param.get("update_account");
                hideTitle = "1".equals(param.get("hide_title"));
                showBack = "2".equals(param.get("hide_title"));
            } else {
                backPage = uri.getQueryParameter("back_page");
                updateAccount = uri.getQueryParameter("update_account");
                hideTitle = "1".equals(uri.getQueryParameter("hide_title"));
                showBack = "2".equals(uri.getQueryParameter("hide_title"));
            }
        } catch (Exception e) {
        }

        if (hideTitle) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }

        // When the page intercepts back, this steps through history first and then shows the exit
        // dialog or finishes; otherwise it shows the dialog if requested, else finishes. Unlike
        // the back icon above, it does not consult back_page.
        ImageView backImg = (ImageView) findViewById(R.id.btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jsBridge == null) {
                    X5WebViewActivity.this.finish();
                    return;
                }

                if (jsBridge.interceptorBack) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }else {
                        if (jsBridge.showBackDialog) {
                            showExitDialog();
                        }else{
                            X5WebViewActivity.this.finish();
                        }
                    }
                    return;
                } else if (jsBridge.showBackDialog) {
                    showExitDialog();
                }else {
                    X5WebViewActivity.this.finish();
                }
            }
        });

        if (!showBack) {
            backImg.setVisibility(View.GONE);
        } else {
            backImg.setVisibility(View.VISIBLE);
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
        jsBridge.setUserInfoListener(X5WebViewActivity.this);

        // createInstance must come before getInstance, which fails if no instance was created.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // Both layout choices must contain this bar and its two buttons, or these lookups fail.
        bottomShareBar = findViewById(R.id.bottom_xiaosuanpan_shareBtn);
        shareButton = (TextView) bottomShareBar.findViewById(R.id.act_home_mian_share_btn);
        shareButton2 = (TextView) bottomShareBar.findViewById(R.id.act_home_mian_share_btn2);
    }

    /**
     * Title and message come from the JsBridge as HTML, and only when non-empty; otherwise the
     * layout's own text stays. Close only dismisses, while OK dismisses and finishes the activity.
     */
    private void showExitDialog(){
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_new_game, null);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        TextView messageTV = (TextView) rootView.findViewById(R.id.tv_msg);
        if (jsBridge != null) {
            if (StringUtils.isNotEmpty(jsBridge.dialogMessage)) {
                messageTV.setText(Html.fromHtml(jsBridge.dialogMessage));
            }
            if (StringUtils.isNotEmpty(jsBridge.dialogTitle)) {
                title.setText(Html.fromHtml(jsBridge.dialogTitle));
            }
        }
        dialog.setContentView(rootView);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * Lets callers show or hide btn_back after onCreate; nothing happens if the view is absent.
     */
    public void setTitleImageVisible(boolean bVisible) {
        ImageView backImg = (ImageView) findViewById(R.id.btn_back);
        if (backImg != null) {
            if (bVisible) {
                backImg.setVisibility(View.VISIBLE);
            } else {
                backImg.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called from onCreate and onNewIntent. Only url is read from the intent argument; every other
     * extra is read from getIntent().
     */
    private  void parseIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("url");
            currentUrl = url;
            Uri uri = null;
            try {
                uri = Uri.parse(currentUrl);
            } catch (Exception e) {
            }
            // If the URL carries the JSON parameter that resolveUrl reads, the download fields
            // come from that JSON and url is rewritten; otherwise they come from intent extras
            // named by the key_ constants.
            if (hasUrlParam(uri, "")) {
                url = resolveUrl(url);
            } else {
                downloadTagValue = getIntent().getIntExtra(key_download_tag, -1);
                packageName = getIntent().getStringExtra(key_packageName);
                schemeSupported = getIntent().getBooleanExtra(key_schemeSupport, false);
                installToOutside = getIntent().getBooleanExtra(key_installToOutSide, false);
            }

            // hasUrlParam still checks the original uri, while its '#' test uses the url field,
            // which resolveUrl may just have rewritten.
            if (hasUrlParam(uri,"extra_params")) {
                if (url.contains("#")) {
                    HashMap<String,String> param = UrlParamUtils.parseUrlParams(url);
                    extraParams = param.get("extra_params");
                } else {
                    extraParams = uri.getQueryParameter("extra_params");
                }
            }

            if (hasUrlParam(uri, "platform_url")) {
                if (url.contains("#")) {
                    Uri uriForFragment = Uri.parse(uri.getEncodedFragment());
                    if (uriForFragment != null) {
                        platformUrl = uriForFragment.getQueryParameter("platform_url");
                    }
                } else {
                    platformUrl = uri.getQueryParameter("platform_url");
                }
                if (!TextUtils.isEmpty(platformUrl)) {
                    try {
                        platformUrl = URLDecoder.decode(platformUrl);
                    } catch (Exception e) {
                    }
                }
            }

             // Each of these is null when the extra is absent.
             reward = getIntent().getStringExtra("reward");
             fromSource = getIntent().getStringExtra("from");
             isAdx = StringUtils.equals("", fromSource);
             extraInfo = getIntent().getStringExtra("extraInfo");
             localClickFrom = getIntent().getStringExtra("local_click_from");
             urlPrefix = getIntent().getStringExtra("url_prefix");

             title = getIntent().getStringExtra("title");
             description=getIntent().getStringExtra("description");
             blankExtra=getIntent().getStringExtra("");

        }
    }

    /**
     * Returns true only for a non-empty value. It chooses between fragment and query by testing
     * the url field rather than uri, so url must be set first. A null uri or a parse error prints
     * a stack trace and returns false.
     */
    private boolean hasUrlParam(Uri uri,String key){
        boolean result =  false;

        try {
            String value = "";
            if (url.contains("#")) {
                HashMap<String,String> param = UrlParamUtils.parseUrlParams(url);
                value = param.get(key);
            } else {
                value = uri.getQueryParameter(key);
            }
            Logger.debug("WebViewTag---urlContainerParam","result----" + value);
            if (!TextUtils.isEmpty(value)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  result;
    }

    /**
     * Returns srcUrl unchanged when it is empty or lacks the JSON parameter. Otherwise it copies
     * the JSON's download settings into the fields and returns the URL with that parameter's value
     * emptied.
     */
    private String resolveUrl(String srcUrl){

        String originUrl = srcUrl;
        if (!TextUtils.isEmpty(originUrl)) {
            Logger.debug("WebViewTag---handlerUrl 111-----","url----" + originUrl);
            Uri uri = Uri.parse(originUrl);
            String value = "";
            if (originUrl.contains("#")) {
                HashMap<String,String> param = UrlParamUtils.parseUrlParams(originUrl);
                value = param.get("");
            } else {
                value = uri.getQueryParameter("");
            }


            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // Missing JSON fields default to -1, "" and false, and a malformed JSON leaves
                    // the fields as they were before.
                    downloadTagValue = jsonObject.optInt("downloadTag", -1);
                    packageName = jsonObject.optString("packageName");
                    installToOutside = jsonObject.optBoolean(key_installToOutSide,false);
                    schemeSupported = jsonObject.optBoolean( key_schemeSupport,false);
                    Logger.debug("WebViewTag---handlerUrl 222-----","downloadTag----" + downloadTagValue
                            +"   packageName=" + packageName
                            +"   installToOutSide=" + installToOutside
                            +"   schemeSupport=" + schemeSupported
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                uri = replaceQueryParam(uri,"","");
                Logger.debug("WebViewTag---handlerUrl 333-----","url----" + uri.toString());
                originUrl = uri.toString();
            }

        }

        return originUrl;
    }

    /**
     * Rebuilds the query with keys in order of first appearance, each keeping only its first
     * value: "?a=1&b=2&a=3" with key b and value x becomes "?a=1&b=x". If the Uri has no readable
     * query, the exception is swallowed and the Uri comes back with its query cleared.
     */
    private Uri replaceQueryParam(Uri uri, String keyToReplace, String newValue) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        try{
            Set<String> queryKeys = uri.getQueryParameterNames();
            for (String key : queryKeys) {
                String value = key.equals(keyToReplace) ? newValue : uri.getQueryParameter(key);
                builder.appendQueryParameter(key, value);
            }
        }catch (Exception e){

        }
        return builder.build();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * When the page intercepts back, history is used first. Otherwise back_page=1 uses history,
     * unless fromSource contains "feed", in which case the default back behaviour runs.
     */
    protected void  handleBackPress(){
        if(jsBridge != null && jsBridge.interceptorBack ){
            if(webView != null && webView.canGoBack()){
                webView.goBack();
            }else{
                super.onBackPressed();
                checkPlatformUrl();
            }
            return;
        }

        // feed推广的模版，禁用feed模版back时回退
        if ((fromSource == null || !fromSource.contains("feed")) && TextUtils.equals("1", backPage)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                Integer.parseInt(Build.VERSION.SDK);
                return ;
            }
        }

        super.onBackPressed();
        checkPlatformUrl();


    }

    private void checkPlatformUrl() {

        if (!TextUtils.isEmpty(platformUrl)) {

        }

    }

    /**
     * Reparses and loads immediately; delayTime is not applied to a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        parseIntent(intent);
        webView.loadUrl(url);
    }

    /**
     * The WebView is torn down before super.onDestroy. removeAllCookie acts on the process-wide
     * CookieManager, so it clears cookies for every WebView in the app.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver);
        // Clearing delayHandler stops a pending delayed load from reaching the destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.isRecycled();
        }

        unRegisterUserInfoListener();
    }

    /**
     * Each key of the extra_params JSON is copied in after the three fixed entries and overwrites
     * them on a clash; for example {"target_url":"x"} replaces the page URL. If a value fails
     * partway through, the keys copied before it are kept.
     */
    @Override
    protected HashMap<String, String> getStatParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("target_url", url);
        params.put("local_click_from", fromSource);
        params.put("platform_url", platformUrl);
        Logger.debug("WebViewTag", "getParams  extra_params=" + extraParams);
        if (!TextUtils.isEmpty(extraParams)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extraParams);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.getString(key);
                    Logger.debug("WebViewTag", "key=" + key + "  value=" + value);
                    params.put(key,value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return params;
    }

    @Override
    protected String getPageId(){
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page lifecycle hooks run only when the page has enabled them through the JsBridge.
        if (jsBridge != null && jsBridge.resumePauseEnabled){
            evaluateJs("window.onResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (jsBridge != null && jsBridge.resumePauseEnabled){
            evaluateJs("window.onPause()");
        }
    }

    /**
     * Built when the activity is constructed; message 0 triggers the deferred load of url.
     */
    private Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                webView.loadUrl(url);
        }
    };

    private int delayTime = 0;
    private boolean loadFlag = false;
    /**
     * Returning true stops the WebView from loading the URL; returning false lets it load and
     * records it in currentUrl.
     */
    private X5WebClient webViewClient = new X5WebClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            StringUtils.equals("", fromSource);
            long time = System.currentTimeMillis() - startTime;

            boolean flag = false;

            if(downloadTagValue != -1 ){
                if(url != null && (url.endsWith(".apk") || url.contains(".apk?")) && url.startsWith("http")){
                    //下载链接
                    flag = true;
                }
            }
            // With scheme support on, every non-http link returns true, whether or not an app
            // could be started for it; errors from parsing or starting are swallowed.
            if(url != null && !url.startsWith("http") && schemeSupported) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // parseUri replaces the intent just built; clearing component and selector
                    // then leaves the intent to resolve only by its action, data and BROWSABLE
                    // category.
                    intent = Intent.parseUri(url, 0);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    if (url.startsWith("weixin:")) {
                        intent.setPackage("com.tencent.mm");
                        startActivity(intent);
                    } else if (url.startsWith("")) {
                        startActivity(intent);
                    } else if (url.startsWith("pinduoduo:")) {
                        intent.setPackage("com.xunmeng.pinduoduo");
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    flag = true;

                }
                flag = true;

            }else if (url != null && (url.endsWith(".apk") || url.contains(".apk?"))){
                flag = true;
            }
            if( !flag){
                currentUrl = url;
            }
            return flag;
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);


        }


        // Every SSL error cancels the load; no certificate problem is ever proceeded past.
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    };

    /**
     * Wraps the script with JsBridge.buildTryCatchJs. On KitKat and later it runs the script
     * through evaluateJavascript and logs the result; on older versions it passes the script to
     * loadUrl. Nothing runs when the WebView is null.
     */
    private void evaluateJs(String js) {
        Logger.debug("WebViewTag",""+js);
        if (webView != null) {
            String originJs = js;
            js = JsBridge.buildTryCatchJs(js);
            Logger.debug("WebViewTag", "" + originJs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(js, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {

                        String responseJson = (String) value;
                        logResponse(responseJson);

                    }

                    public void logResponse(String responseJson) {
                         Logger.debug("WebViewTag", "webviewLoadJs responseJson =" + responseJson);
                    }

                });
            } else {
                webView.loadUrl(js);
            }
        }
    }

    private TextView titleView;


    /**
     * Registers at most one receiver; repeated calls do nothing until unRegisterUserInfoListener
     * clears the field.
     */
    @Override
    public void registerUserInfoListener() {
        if(userInfoReceiver == null ){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_refresh_user_info_state");
            userInfoReceiver = new UserInfoReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver,intentFilter);
        }
    }

    @Override
    public void unRegisterUserInfoListener() {
        if(userInfoReceiver != null ){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    /**
     * Adds local_click_from as localClickFrom followed by a comma and getPageId(), only when both
     * params and localClickFrom are present.
     */
    @Override
    public void putExtraInfo(boolean reset, HashMap<String, String> params) {
        if(params != null && !TextUtils.isEmpty(localClickFrom)){
            String pageId = getPageId();
            params.put("local_click_from", localClickFrom+","+pageId);
        }

    }

}
