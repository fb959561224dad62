package app.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the privacy policy and the user agreement in the app's web page (c.l.e.x5Webview.X5WebViewActivity,
 * named here until that class is in the build).
 */
public class WebPolicyPages {

    public static final String PRIVACY_POLICY_URL = "https://central.example/h5/privacy.html";
    public static final String USER_AGREEMENT_URL = "https://central.example/h5/agreement.html";

    public static void showPrivacyPolicy(Activity activity) {
        open(activity, PRIVACY_POLICY_URL);
    }

    public static void showUserAgreement(Activity activity) {
        open(activity, USER_AGREEMENT_URL);
    }

    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent().setClassName(activity, "c.l.e.x5Webview.X5WebViewActivity").putExtra("url", url));
    }
}
