/*
 * Launches HomeActivity through HomeScreens against a stub server that serves the navigation
 * config. It checks the bottom-bar texts, the pager's fragments, the retry dialog when the server
 * is down, and the no-network view. It also checks tab switching by tap and by the JS bridge, the
 * two-press back exit, and the tab kept after a return. setUp clears the static navigation config
 * so each launch fetches it. tearDown destroys the screens HomeScreens started before it stops the
 * server.
 */
package c.l.e.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.jsbridge.JsBridge;
import app.network.NavigationLoader;
import c.l.e.GameApplication;
import c.l.hz.R;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // navigation is static. Clearing it keeps a config loaded by an earlier test from being
        // reused, which lets the first test expect exactly one config request.
        GameApplication.navigation = null;
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the server stops, so pages from this test stop listening.
        HomeScreens.closeAll();
        server.stop();
    }

    private static List<String> tabTexts(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        // Each bottom-bar child holds its label in tab_text. The list follows the child order.
        for (int i = 0; i < home.bottomNavigationView.getChildCount(); i++) {
            texts.add(((TextView) home.bottomNavigationView.getChildAt(i).findViewById(R.id.tab_text)).getText().toString());
        }
        return texts;
    }

    @Test
    public void startShowsTheServersTabsEachWithItsPage() throws Exception {
        HomeActivity home = HomeScreens.launchWithTabs();

        assertEquals(Arrays.asList("游戏", "任务", "娱乐", "我的"), tabTexts(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_view).getVisibility());
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each page is found by the pager's per-position tag, android:switcher:<pager
            // id>:<position>.
            Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            pages.add(page.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("GameFragmentNative", "X5WebViewFragment", "CardMainFragment", "PersonalFragment"), pages);
        assertEquals(1, server.requests("/platform/get_navigation_conf").size());
    }

    @Test
    public void unreachableServerOffersRetryAndRetryLoadsTheTabs() throws Exception {
        String url = server.url();
        // The server's URL is kept in StubServer.SETTING after it stops, so the app still aims at
        // that address while nothing answers.
        server.stop();
        System.setProperty(StubServer.SETTING, url);
        HomeActivity home = HomeScreens.launch().get();
        HomeScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.load_again) != null);
        // A real 500 ms sleep and an idle give any further failed attempt time to show a dialog.
        // Exactly one retry dialog must then be showing.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shownRetryDialogs());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.net_error), ((TextView) retry.findViewById(R.id.tv_title)).getText().toString());

        // A server is running again before the tap, so the retry can succeed.
        server = StubServer.start();
        retry.findViewById(R.id.load_again).performClick();
        HomeScreens.waitFor(() -> home.bottomNavigationView != null && home.bottomNavigationView.getChildCount() > 0);

        // Once the tabs load, no retry dialog is left showing.
        assertEquals(0, shownRetryDialogs());
        assertEquals(Arrays.asList("游戏", "任务", "娱乐", "我的"), tabTexts(home));
    }

    /**
     * Counts the dialogs still showing that carry a load_again button. Dismissed or hidden ones
     * are skipped.
     */
    private static int shownRetryDialogs() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.load_again) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void withoutNetworkTheNoNetworkViewReplacesThePager() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) GameApplication.getHostContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is taken away before launch, so the activity starts offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = HomeScreens.launchWithTabs();

        assertEquals(View.VISIBLE, home.findViewById(R.id.network_view).getVisibility());
        assertEquals(View.GONE, home.viewPager.getVisibility());
    }

    @Test
    public void tabTapsAndGoToPageSwitchPages() throws Exception {
        HomeActivity home = HomeScreens.launchWithTabs();

        home.bottomNavigationView.getChildAt(3).performClick();
        assertEquals(3, home.viewPager.getCurrentItem());
        // A visible tab_ll_big on a child marks it as the selected tab.
        assertEquals(View.VISIBLE, home.bottomNavigationView.getChildAt(3).findViewById(R.id.tab_ll_big).getVisibility());

        // go_task selects index 1, the task tab. The main looper is idled so that any change
        // posted to it runs before the check.
        new JsBridge(home, null).goToPage("{\"page\":\"go_task\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, home.bottomNavigationView.getChildAt(1).findViewById(R.id.tab_ll_big).getVisibility());
    }

    @Test
    public void backOnlyToastsThenAgainWithinTheWindowLeavesForTheLauncher() throws Exception {
        HomeActivity home = HomeScreens.launchWithTabs();
        // Drains the starts made during create, so that the first back press can be shown to start
        // nothing.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request made on create
        }

        home.onBackPressed();
        assertEquals(home.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The second press comes straight after the first, inside the exit window, and starts the
        // home launcher.
        home.onBackPressed();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    // opened from a page on the my tab, a leave and return keeps the tab the user tapped since
    @Test
    public void openedOnTheMyTabAReturnKeepsTheTabTheUserChose() throws Exception {
        // The config is loaded and stored first, so the activity built next already has navigation
        // set.
        NavigationLoader.loadNavigationConfig(config -> GameApplication.navigation = config);
        HomeScreens.waitFor(() -> GameApplication.navigation != null);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("from", "jump_home_my_from_x5")).setup();
        HomeActivity home = screen.get();
        Field currIndex = HomeActivity.class.getDeclaredField("currIndex");
        currIndex.setAccessible(true);
        try {
            HomeScreens.waitFor(() -> home.bottomNavigationView != null && home.bottomNavigationView.getChildCount() > 0);
            assertEquals(home.bottomNavigationView.indexOfTabKey("key_my_page"), home.viewPager.getCurrentItem());

            home.bottomNavigationView.getChildAt(1).performClick();
            // A full stop and restart must keep tab 1, the one tapped, rather than return to the
            // my tab the extra asked for.
            screen.pause().stop().restart().start().resume();
            assertEquals(1, home.viewPager.getCurrentItem());
        } finally {
            screen.pause().stop().destroy();
            // currIndex is static (set with a null target). It is reset to 0 so that the tab
            // chosen here does not carry into later tests.
            currIndex.setInt(null, 0);
        }
    }
}
