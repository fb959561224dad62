package app.utils;

import android.app.Activity;

import c.l.e.x5Webview.X5WebViewActivity;

/** The privacy policy and the user agreement, each a web page opened in the app's web screen. */
public class WebPolicyPages {
    static final String PRIVACY_POLICY_URL = "https://central.example/h5/privacy_policy.html";
    static final String USER_AGREEMENT_URL = "https://central.example/h5/user_agreement.html";

    public static void showPrivacyPolicy(Activity activity) {
        X5WebViewActivity.startWebViewActivity(activity, PRIVACY_POLICY_URL, null, "first_page");
    }

    public static void showUserAgreement(Activity activity) {
        X5WebViewActivity.startWebViewActivity(activity, USER_AGREEMENT_URL, null, "first_page");
    }
}
