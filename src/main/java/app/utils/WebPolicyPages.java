/*
 * Each call starts the X5 web view activity on one of two fixed addresses, passing null and the
 * same "webactivity" argument for both pages.
 */
package app.utils;

import android.app.Activity;

import c.l.e.x5Webview.X5WebViewActivity;

/** The privacy policy and the user agreement, shown as web pages. */
public class WebPolicyPages {

    private static final String PRIVACY_POLICY_URL = "https://central.example/h5/privacy.html";
    private static final String USER_AGREEMENT_URL = "https://central.example/h5/agreement.html";

    /**
     * The given activity is the one that starts the web page, so the page opens over it.
     */
    public static void showPrivacyPolicy(Activity activity) {
        X5WebViewActivity.startWebViewActivity(activity, PRIVACY_POLICY_URL, null, "webactivity");
    }

    public static void showUserAgreement(Activity activity) {
        X5WebViewActivity.startWebViewActivity(activity, USER_AGREEMENT_URL, null, "webactivity");
    }
}
