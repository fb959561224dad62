/*
 * Shows an ad landing page or an ad complaint page in a full-screen X5 WebView, set up entirely
 * from Intent extras. onCreate reads the extras, attaches the shared GuardWebViewClient, builds
 * the title bar and loads the URL. For "adx" pages it also records enterTime and schedules an
 * effective-click report after a per-slot threshold. The client measures jumps, form-submit
 * matches and page finishes against that same enterTime, and onStop reports the stay time. The
 * complaint link reopens this activity with from set to "complaint", which shows a title and
 * exposes a JavaScript tracker.
 */
package com.lannevel.adx.sdk.source.adx.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.source.adx.utils.PackageUtils;
import com.lannevel.adx.sdk.source.adx.utils.WeiXinTracer;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class X5WebViewActivity
        extends AppCompatActivity {
    /**
     * Holds the delayed effective-click report; onDestroy removes all of its pending callbacks, so
     * the report cannot fire after the activity is destroyed.
     */
    private final Handler handler = new Handler();
    public static final String key_packageName = "packageName";
    public static final String key_schemeSupport = "schemeSupport";
    public static final String key_download_tag = "downloadTag";
    private String from = "";
    /**
     * -1 means no download tag was passed; only with another value are http .apk links sent
     * elsewhere instead of loading.
     */
    private int downloadTag = -1;
    private WebView webView;
    private String packageName;
    /**
     * When true, non-http URLs are parsed into Intents and launched instead of being loaded by the
     * WebView.
     */
    protected boolean schemeSupport = false;
    /**
     * Snapshot taken in onCreate for adx pages only; the client methods use this snapshot, while
     * onStop and the delayed runnable re-read AdUtils.getLastClickedAd() each time.
     */
    private AdCommonItem lastClickedAd;
    private String slotId = "";
    private String adxId = "";
    private String adxTitle = "";
    private String adxDescription = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        downloadTag = getIntent().getIntExtra(key_download_tag, -1);
        packageName = getIntent().getStringExtra(key_packageName);
        schemeSupport = getIntent().getBooleanExtra(key_schemeSupport, false);
        // Starts as the initial URL and is used as the source URL in jump reports until a
        // navigation the WebView loads itself replaces it.
        currentURL = getIntent().getStringExtra("url");
        slotId = getIntent().getStringExtra("slot_id");
        adxId = getIntent().getStringExtra("adx_id");
        adxTitle = getIntent().getStringExtra("title");
        adxDescription = getIntent().getStringExtra("description");
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_webview);

        webView = findViewById(R.id.wv_oauth);
        webViewClient.setJumpLocked(false);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        final String url = getIntent().getStringExtra("url");
        // Runs after webView is assigned, because the complaint branch adds a JavaScript interface
        // to it.
        initTitleBar(from, url);
        L.e("webView load url is " + url);
        // A null or empty URL finishes the activity, but the rest of onCreate still runs,
        // including the adx scheduling below.
        if (! TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            finish();
        }
        if ("adx".equals(from) && AdUtils.getLastClickedAd() != null) {
            L.e("开启有效点击上报");
            lastClickedAd = AdUtils.getLastClickedAd();
            // enterTime is set only here, so only adx pages have a real start time for the
            // elapsed-time values below.
            enterTime = System.currentTimeMillis();
            // The threshold is used both as the delay in milliseconds and as a value in the
            // report: with 3000, the report is sent 3 s after creation unless onDestroy has
            // removed it.
            final long threshold = AdUtils.getEffectiveTime(AdUtils.getLastClickedAd().adRequestParams.getSlotId());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable fires, because the stored ad can be cleared
                    // in the meantime, for example by another instance of this page opened outside
                    // adx.
                    if (AdUtils.getLastClickedAd() != null) {
                        AdTracker.trackEffectiveClickEvent(AdUtils.getLastClickedAd().adRequestParams.getSlotId(),
                                AdUtils.getLastClickedAd(), threshold);
                    }
                }
            }, threshold);
        }
        // Pages opened outside the adx flow, other than complaint pages, clear the stored ad state.
        if (!"adx".equals(from) && !"complaint".equals(from)) {
            AdUtils.clearAD();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if ("adx".equals(from) && AdUtils.getLastClickedAd() != null) {
            L.e("开启停留时长上报");
            // Measured from the single enterTime, so each onStop reports the full time since
            // creation: enterTime 10,000 and a stop at 25,000 give 15,000 ms.
            long stayTime = System.currentTimeMillis() - enterTime;
            AdTracker.trackStayEvent(AdUtils.getLastClickedAd().adRequestParams.getSlotId(),
                    AdUtils.getLastClickedAd(), stayTime);
        }
    }

    private String currentURL;
    private long enterTime;
    private GuardWebViewClient webViewClient = new GuardWebViewClient() {
        // Returns true to keep the WebView from loading url. The result code sent in the jump
        // report is 1 when the URL was handed off, 0 when nothing happened, -1 when parsing or
        // launching threw, and -100 when isJumpAllowed refused it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isAdx = "adx".equals(from);
            long jumpTime = System.currentTimeMillis() - enterTime;
            boolean jumpStatus = false;
            int result;
            // .apk links are diverted only when a download tag is set and the URL is http(s). Adx
            // pages open them in the external browser; other pages just log, but the WebView still
            // does not load them.
            if (downloadTag != - 1 && url != null && (url.endsWith(".apk") || url.contains(".apk?"))) {
                if (url.startsWith("http")) {
                    jumpStatus = true;
                    if (isAdx) {
                        L.e("打开浏览器");
                        AdUtils.openExternalBrowser(AdTool.getAdTool().getContext(), url);
                    } else {
                        L.e("非自售下载");
                    }
                }
            }

            // With schemeSupport false, non-http URLs skip this block and take the else branch
            // below.
            if (url != null && ! url.startsWith("http") && schemeSupport) {
                jumpStatus = true;
                L.e("广告二跳协议拦截");
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // parseUri with flags 0 accepts both intent: URIs and plain scheme URIs,
                    // turning the latter into an ACTION_VIEW intent on that data.
                    final Intent localIntent = Intent.parseUri(url, 0);
                    // With component, selector and URI-grant flags removed, the parsed URI cannot
                    // name an exact component or pass URI permissions, so resolution uses only
                    // action, data, categories and package.
                    localIntent.setComponent(null);
                    localIntent.setSelector(null);
                    localIntent.setFlags(localIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // The first and third schemes are pinned to a fixed package. For all three
                    // known schemes, the login or install checks only log, the intent is always
                    // started, and the result is 1.
                    if (url.startsWith("weixin:")) {
                        // deep link 广告 打开微信逻辑
                        L.e("微信deepLink");
                        localIntent.setPackage("com.tencent.mm");
                        if (! WeiXinTracer.checkWeiXinLogin()) {
                            L.e("微信没有登录");
                        }
                        X5WebViewActivity.this.startActivity(localIntent);
                        result = 1;
                    } else if (url.startsWith("mqqwpa:")) {

                        // deep link 广告 打开QQ逻辑
                        L.e("QQDeepLink");
                        if (! WeiXinTracer.checkQQLogin()) {
                            L.e("QQ没登录");
                        }
                        X5WebViewActivity.this.startActivity(localIntent);
                        result = 1;
                    } else if (url.startsWith("pinduoduo:")) {
                        L.e("pinduoduo DeepLink");
                        localIntent.setPackage("com.xunmeng.pinduoduo");
                        if (PackageUtils.checkAppInstalled(AdTool.getAdTool().getContext(), "com.xunmeng.pinduoduo")) {
                            L.e("pinduoduo 没登录");
                        }
                        X5WebViewActivity.this.startActivity(localIntent);
                        result = 1;
                        // Only this scheme also closes the page after launching.
                        X5WebViewActivity.this.finish();
                    } else {
                        L.e("其他情况");
                        // Any other scheme must pass AdUtils.isJumpAllowed against the ad's jump
                        // protocol, which is null when there is no snapshot or native item. A
                        // refused jump still returns true, so the WebView does not load it either.
                        boolean isJumpAllowed = AdUtils.isJumpAllowed(url, lastClickedAd != null && lastClickedAd.nativeAdItem != null ? lastClickedAd.nativeAdItem.getJumpProtocol() : null);
                        if (isJumpAllowed) {
                            L.e("其他情况  1");
                            result = 1;
                            X5WebViewActivity.this.startActivity(localIntent);

                        } else {
                            L.e("其他情况  100");

                            result = - 100;
                        }
                    }
                } catch (Exception localActivityNotFoundException) {
                    L.e("其他情况  -1");
                    result = - 1;

                }
            } else {
                // http URLs reach here; the result is 1 only when the .apk block above diverted
                // them.
                result = jumpStatus ? 1 : 0;
            }
            // Every .apk URL counts as a jump, even without a download tag, so the WebView never
            // loads it; with downloadTag -1 its result stays 0.
            if (url != null && (url.endsWith(".apk") || url.contains(".apk?"))) {
                jumpStatus = true;
            }
            // currentURL advances only to URLs the WebView loads itself, so reports name the last
            // loaded page as the source.
            if (! jumpStatus) {
                currentURL = url;
            }
            if (lastClickedAd != null) {
                if ("adx".equals(from) && jumpStatus) {
                    L.e("二跳上报开始");
                    AdTracker.trackJumpEvent(lastClickedAd, currentURL, url, jumpTime,
                            result);
                }
            }
            return jumpStatus;
        }

        // Reports the first form-submit pattern that matches the request URL, with code 1. Each
        // request yields at most one report, and the response is never replaced.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            if ("adx".equals(from)) {
                if (lastClickedAd != null && url != null && (url.startsWith("http") || url.startsWith("https"))) {
                    List<String> list = AdUtils.getFormSubmitPatterns();

                    // Patterns are compiled again for every request. An invalid pattern throws
                    // inside the try, which ends the loop for that request and skips any later
                    // patterns.
                    if (list != null && list.size() > 0) {
                        try {
                            // report the first form-submit pattern matching the request
                            for (String pattern : list) {
                                Pattern tagPattern = Pattern.compile(pattern);
                                Matcher matcher = tagPattern.matcher(url);
                                if (matcher != null && matcher.find()) {
                                    long jumpTime = System.currentTimeMillis() - enterTime;
                                    AdTracker.trackJumpEvent(lastClickedAd, currentURL, url, jumpTime, 1);
                                    L.e("shouldInterceptRequest -> " + pattern + " match " + url);
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if ("adx".equals(from)) {
                // Reports only when progress reads 100, storing the elapsed milliseconds on the
                // ad's request params before sending them.
                if (lastClickedAd != null && webView.getProgress() == 100) {
                    long sucTime = System.currentTimeMillis() - enterTime;
                    lastClickedAd.adRequestParams.setWebLoadSuccessTime(sucTime);
                    AdTracker.onWebSuccessEvent(lastClickedAd.adRequestParams);
                }
            }

        }

        // Every SSL error cancels the load; there is no path that proceeds.
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            sslErrorHandler.cancel();
        }
    };

    /**
     * Shows the title bar only for adx pages with a configured complaint URL, or for complaint
     * pages. Otherwise the bar keeps its layout state and gets no back listener.
     */
    private void initTitleBar(final String from, final String url) {
        final String complainUrl = AdTool.getAdTool().getAdxManager().getConfig().getComplainUrl();
        final String userId = AdTool.getAdTool().getAdxManager().getCurrentUserId();
        View titleBar = null;
        if ("adx".equals(from) && ! TextUtils.isEmpty(complainUrl)) {
            titleBar = findViewById(R.id.ad_title_bar);
            titleBar.setVisibility(View.VISIBLE);
            TextView cp = titleBar.findViewById(R.id.ad_complaint);
            cp.setVisibility(View.VISIBLE);
            cp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            cp.getPaint().setAntiAlias(true);
            cp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String did = GlobalConfig.getDeviceId(AdTool.getAdTool().getContext());
                    String pkg = GlobalConfig.getPackName(AdTool.getAdTool().getContext());
                    String appName = GlobalConfig.getAppName(AdTool.getAdTool().getContext());
                    // Uses "&" when the complaint URL already has a query: "...c?a=1" becomes
                    // "...c?a=1&uid=...", otherwise "...c?uid=...". Only title, desc and ad_from are URL-encoded.
                    String complaintLink = complainUrl + (complainUrl.contains("?") ? "&" : "?") +
                            "uid=" + userId +
                            "&did=" + did +
                            "&pkg=" + pkg +
                            "&app_name=" + appName +
                            "&slot_id=" + slotId +
                            "&adid=" + adxId +
                            "&title=" + URLEncoder.encode(String.valueOf(adxTitle)) +
                            "&desc=" + URLEncoder.encode(String.valueOf(adxDescription)) +
                            "&ad_from=" + URLEncoder.encode(url);
                    L.e("投诉链接拼接：" + complaintLink);
                    // The complaint page is a new instance of this activity with schemeSupport
                    // true and downloadTag -1, so .apk links there are not diverted. Title and
                    // description are not passed on as extras.
                    Intent intent = new Intent(X5WebViewActivity.this, X5WebViewActivity.class);
                    intent.putExtra("url", complaintLink);
                    intent.putExtra("from", "complaint");
                    intent.putExtra("slot_id", slotId);
                    intent.putExtra("adx_id", adxId);
                    intent.putExtra("schemeSupport", true);
                    intent.putExtra("downloadTag", - 1);
                    intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
                    startActivity(intent);
                }
            });
        } else if ("complaint".equalsIgnoreCase(from)) {
            titleBar = findViewById(R.id.ad_title_bar);
            titleBar.setVisibility(View.VISIBLE);
            TextView at = titleBar.findViewById(R.id.ad_title);
            at.setVisibility(View.VISIBLE);
            at.setText(R.string.ad_title_complaint);
            // Sent every time a complaint page is created, before its URL is loaded.
            AdTracker.onComplaintClickEvent(slotId, adxId);
            if (webView != null) {
                // Registered before loadUrl in onCreate, so the complaint page's scripts can reach
                // the tracker as "jsTracker".
                webView.addJavascriptInterface(new AdTracker.JSTracker(), "jsTracker");
            }
        }
        if (titleBar != null) {
            final View finalTitleBar = titleBar;
            ImageView back = finalTitleBar.findViewById(R.id.ad_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }
}
