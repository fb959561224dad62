/*
 * Builds the task tab the way the home pager does. A navigation config is parsed from JSON with
 * one key_task_page entry. TabNavigationHelper turns it into a fragment class name and fills a
 * Bundle. The fragment is instantiated from those in a bare FragmentActivity. The tests read the
 * WebView's shadow for the loaded URL and the bridge, and move the main looper clock by hand to
 * get past the tab's load delay.
 */
package c.l.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.utils.TabNavigationHelper;
import c.l.e.entry.NavigationConfig;
import c.l.hz.R;
import stub.StubServer;

/** The task tab as the home pager makes it: TabNavigationHelper names the fragment and fills its arguments. */
@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {
    /**
     * The hash carries hide_title=1, which the first test checks through the title bar being GONE.
     */
    private static final String URL = "https://central.example/h5/task.html#/task?hide_title=1&back_page=1";
    /**
     * A fresh stub server is started and stopped around each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private X5WebViewFragment taskTab() {
        // The list has one entry, so index 0 is the task tab. resolveFragmentName writes the tab's
        // arguments into args, which is why args exists before the call.
        NavigationConfig config = new Gson().fromJson("{\"code\":1,\"data\":{\"data\":[{\"tabKey\":\"key_task_page\",\"gameh5Url\":\""
                + URL + "\"}]}}", NavigationConfig.class);
        Bundle args = new Bundle();
        String name = TabNavigationHelper.resolveFragmentName(config, config.getData().getData(), 0, args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = Fragment.instantiate(host, name, args);
        // commitNow makes the fragment's view exist on return, since callers read getView() at
        // once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // This cast throws if the helper names a fragment class other than X5WebViewFragment.
        return (X5WebViewFragment) tab;
    }

    private static ShadowWebView page(X5WebViewFragment tab) {
        // The wrapped view is cast to the platform WebView so that Robolectric's ShadowWebView can
        // read what was loaded and which bridges were added.
        return shadowOf((android.webkit.WebView) tab.webView.getView());
    }

    private static void pass(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that come due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadsItsUrlAfterTheTabDelayWithTheBridgeAndTheFlags() {
        X5WebViewFragment tab = taskTab();

        // Nothing is loaded straight after the commit. The 200 ms passed next covers the tab's
        // delay.
        assertNull(page(tab).getLastLoadedUrl());
        pass(200);
        assertEquals(URL, page(tab).getLastLoadedUrl());
        // JSObj is the name under which the page sees the bridge.
        assertSame(tab.jsBridge, page(tab).getJavascriptInterface("JSObj"));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void offlineShowsTheRetryViewAndATapBringsThePageBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be put back before the retry tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the tab come up offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        X5WebViewFragment tab = taskTab();
        View retry = tab.getView().findViewById(R.id.network_view);
        View web = tab.getView().findViewById(R.id.web_view_parent);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        // The retry goes through the same delayed load, so 200 ms are passed before the page is
        // checked.
        pass(200);

        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(URL, page(tab).getLastLoadedUrl());
    }
}
