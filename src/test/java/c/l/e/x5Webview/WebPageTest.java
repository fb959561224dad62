/*
 * Checks that X5WebViewActivity.startWebViewActivity turns a URL with query flags into a started
 * landscape web activity, then builds that activity from the recorded intent. Through
 * Robolectric's ShadowWebView it checks the platform WebView behind the X5 view: the loaded URL,
 * the "JSObj" bridge, the hidden title bar and the page area's layout. It also checks that back
 * navigates within the page's history instead of closing the screen.
 */
package c.l.e.x5Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import c.l.hz.R;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Casts the X5 view's getView() result to the platform WebView so its Robolectric shadow can
     * be read; if getView() returned any other type the cast would throw ClassCastException.
     */
    static ShadowWebView page(X5BaseWebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    @Test
    public void startWebViewActivityLoadsTheUrlWithItsFlags() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://h5.example/act/index.html?screenDirection=1&hide_title=1&back_page=1&hide_navigation=1";

        X5WebViewActivity.startWebViewActivity(from, url, intent -> intent.putExtra("from", "js"), "webactivity");

        // Robolectric does not launch the activity; it only records the intent, so the test builds
        // the target activity from it itself on the next lines.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(X5WebViewActivityForLandscape.class.getName(), started.getComponent().getClassName());
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivityForLandscape.class, started).setup().get();
        ShadowWebView page = page(activity.webView);
        assertEquals(url, page.getLastLoadedUrl());
        assertSame(activity.jsBridge, page.getJavascriptInterface("JSObj"));
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        RelativeLayout.LayoutParams pageArea = (RelativeLayout.LayoutParams) activity.findViewById(R.id.web_view_parent).getLayoutParams();
        // getRule gives 0 for a rule that is not set, so this asserts the page area is not laid
        // out below another view, matching the hidden title bar.
        assertEquals(0, pageArea.getRule(RelativeLayout.BELOW));

        // With two history entries canGoBack is true, so the back press must call goBack once and
        // leave the activity running rather than finishing it.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory("https://h5.example/act/detail.html");
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
