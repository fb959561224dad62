/*
 * Base for fragments that time how long a page is visible and that relay local broadcasts to a web
 * view and to title, bottom and withdraw views assigned outside this class. onCreate registers one
 * receiver for five actions, and onDestroy unregisters it. onResume, onPause and
 * setUserVisibleHint drive a start/end pair of stat events keyed by pageName, and they share
 * visibleStartTime to compute the duration. loadJs runs script in webView; the receiver uses it to
 * pass a login code to the page.
 */
package c.l.e.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.dialog.MessageDialog;
import app.jsbridge.JsBridge;
import c.l.e.tracking.StatTracker;
import app.utils.UserManager;
import c.l.e.views.BottomView;
import c.l.e.views.TitleView;
import c.l.e.views.WithdrawView;
import c.l.e.x5Webview.X5BaseWebView;
import c.l.hz.R;

import com.melneza.baseutils.Logger;
import com.melneza.baseutils.StringUtils;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

    public static final String TAG;

    static {
        TAG = "BaseFragment";
    }

    public String pageName = "";

    public X5BaseWebView webView;
    protected JsBridge jsBridge;
    protected TitleView titleView;
    protected BottomView bottomView;
    protected WithdrawView withdrawView;
    public String pageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageName is read only once here, so getPageName must be able to answer before the
        // subclass creates its views; an empty result turns off all page tracking.
        pageName = getPageName();

        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login");
        intentFilter.addAction("action_refresh_red_count_state");
        intentFilter.addAction("action_refresh_user_info_state");
        intentFilter.addAction("upate_title_anim");
        intentFilter.addAction("update_tx_state");
        // Registered through the activity; LocalBroadcastManager keeps one instance per
        // application, so onDestroy reaches the same manager through getContext().
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    protected abstract String getPageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View progressView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar_layout, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.progress);
        return progressView;
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        // Tracks only when the fragment is marked visible, so a fragment that a pager holds
        // off-screen does not open a page session when it resumes.
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            trackPageStart();
        }

    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            trackPageEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreate, while pageName is still the empty initial value,
        // and in that case no event is sent.
        if (!TextUtils.isEmpty(pageName)) {
            if (isVisibleToUser) {
                trackPageStart();
            } else {
                trackPageEnd();
            }
        }
    }

    /**
     * Zero means no page session is open; trackPageStart sets this value, and trackPageEnd reads
     * it and then clears it.
     */
    protected long visibleStartTime = 0;

    private void trackPageStart() {
        visibleStartTime = System.currentTimeMillis();
        HashMap<String, String> logValue = new HashMap<>();
        // The base getStatParams returns null; subclass values are copied in first, so
        // fillStatParams can overwrite them.
        if (getStatParams() != null) {
            logValue.putAll(getStatParams());
        }
        fillStatParams(true, logValue);
        StatTracker.trackStat(pageName, logValue);
    }

    private void trackPageEnd() {
        // Skips an end that has no matching start, and clearing the time below turns a second end
        // into a no-op. For example, onPause followed by setUserVisibleHint(false) yields only one
        // end event.
        if (visibleStartTime == 0) {
            return;
        }
        HashMap<String, String> logValue = new HashMap<>();
        if (getStatParams() != null) {
            logValue.putAll(getStatParams());
        }
        fillStatParams(false, logValue);
        // Records the milliseconds elapsed since the start: a start at 1000 and an end at 4500 log
        // a duration of "3500".
        logValue.put("duration", String.valueOf(System.currentTimeMillis() - visibleStartTime));
        StatTracker.trackWithParams(pageName, logValue);
        visibleStartTime = 0;
    }

    /**
     * Lets subclasses add their own parameters to the page stat event.
     */
    public void fillStatParams(boolean isStart, HashMap<String, String> param) {
    }

    protected HashMap<String, String> getStatParams() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    protected ActionReceiver receiver;
    private ProgressBar progressBar;
    private MessageDialog loadingDialog;

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, ">>>WXReceicer intent.getAction() " + intent.getAction());
            // The code is spliced into a JavaScript call; nothing is sent when jsBridge is null or
            // the code is empty.
            if ("wx_login".equals(intent.getAction())) {
                if (jsBridge != null) {
                    String code = intent.getStringExtra("code");
                    if (StringUtils.isNotEmpty(code)) {
                        loadJs("window.getWXCode('" + code + "')");
                    }
                }
            } else if (StringUtils.isEqual("action_refresh_user_info_state", intent.getAction())) {
                if (titleView != null) {
                    titleView.updateCoin();
                }
                // The dialog is built and shown only on the first such broadcast that carries tip
                // text; after that loadingDialog is non-null, so later tips are not shown.
                if (!TextUtils.isEmpty(UserManager.getInstance().getTipText())) {
                    if (loadingDialog == null) {
                        loadingDialog = new MessageDialog(getContext());
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                            loadingDialog.setMessage(UserManager.getInstance().getTipText());
                        }
                    }
                }
            } else if (StringUtils.isEqual("update_tx_state", intent.getAction())) {
                if (withdrawView != null) {
                    withdrawView.refresh();
                }
                if (bottomView != null) {
                    bottomView.updateText(UserManager.getInstance().levelReward, false);
                }
            }
        }
    }

    public void loadJs(String js) {
        if (webView != null) {
            // wrap the script in try/catch
            String tryJs = JsBridge.buildTryCatchJs(js);
            Logger.debug(TAG, "webviewLoadJs tryJs js=" + js + "   className=" + this.getClass().getName());
            // evaluateJavascript exists from KitKat onward; older devices fall back to loadUrl
            // with the same wrapped script and get no result back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(tryJs, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object responseJson) {
                        // The result arrives as an Object and is cast to String, then only logged,
                        // so callers of loadJs never receive it.
                        handleResponse((String) responseJson);
                    }

                    public void handleResponse(String responseValue) {
                        Logger.debug(TAG, "webviewLoadJs responseJson =" + responseValue);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }
    }
}
