/*
 * Robolectric tests of the permission request the home screen makes while starting, covering three
 * outcomes: all permissions already granted, denied with the rationale flag set, and denied
 * without it. Each test launches HomeActivity through HomeScreens against a StubServer started in
 * setUp. answer() sets the shadow package manager's rationale flag before delivering a denied
 * result. Stats are checked last through statsAfterPause, which polls the server's /report
 * requests until every expected event name has arrived. setUp clears the static navigation config
 * and tearDown closes every screen before stopping the server, so no state carries from one test
 * into the next.
 */
package c.l.e.base;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melneza.baseutils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.l.e.GameApplication;
import c.l.e.home.HomeActivity;
import c.l.e.home.HomeScreens;
import c.l.hz.R;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission request every screen makes on create, through the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class AppBoxBaseActivityTest {
    /**
     * Granting all five up front is what leaves getLastRequestedPermission null after launch in
     * the granted test; the denied tests grant none, so the launch asks.
     */
    private static final String[] BASIC = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StubServer server;
    /**
     * Shared by the shadow calls below: granting permissions, setting rationale flags and reading
     * the next started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A static field outlives a single test, so it is cleared here to keep each launch from
        // reusing a navigation config loaded by an earlier one.
        GameApplication.navigation = null;
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // Screens are closed before the server stops, so nothing they still send finds the server
        // gone mid-test.
        HomeScreens.closeAll();
        server.stop();
    }

    /** Pauses the screen (which flushes the stats) and waits until the server has the given events. */
    private List<String> statsAfterPause(ActivityController<HomeActivity> screen, String... expected) throws InterruptedException {
        screen.pause();
        // Kept outside the lambda so the final poll's list can be returned to the caller.
        List<String> got = new ArrayList<>();
        HomeScreens.waitFor(() -> {
            // Each poll rebuilds the list from all reports so far; without the clear, events would
            // be counted again on every retry.
            got.clear();
            for (StubServer.Request report : server.requests("/report")) {
                for (JsonElement event : report.json.getAsJsonArray("events")) {
                    // an event's name, or for a page stat the page it names
                    JsonElement key = event.getAsJsonObject().get("key");
                    // A non-empty key wins, otherwise the name is used:
                    // {"name":"page","key":"p_home"} gives "p_home", while {"name":"b_x","key":""}
                    // or a missing key gives "b_x".
                    got.add(key != null && !key.isJsonNull() && !key.getAsString().isEmpty() ? key.getAsString()
                            : event.getAsJsonObject().get("name").getAsString());
                }
            }
            // containsAll ignores order and extra events, so other stats in the same reports do
            // not fail the wait.
            return got.containsAll(Arrays.asList(expected));
        });
        return got;
    }

    private void answer(HomeActivity home, boolean rationale) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Checking the request code makes sure the request being answered is the basic one and not
        // some other.
        assertEquals(AppBoxBaseActivity.BASIC_PERMISSION_REQUEST_CODE, request.requestCode);
        for (String permission : request.requestedPermissions) {
            // The rationale flag chosen here decides which branch the tests expect: true leads to
            // the ask-again report with no dialog, false to the never-ask settings dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        // One result per requested permission, all denied, so the arrays line up index by index.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    }

    @Test
    public void grantedAsksNothingReportsItAndStoresOneLocationFix() throws Exception {
        shadowOf(app).grantPermissions(BASIC);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<HomeActivity> screen = HomeScreens.launch();
        // Null means the screen made no permission request at all.
        assertNull(shadowOf(screen.get()).getLastRequestedPermission());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf(locationManager).simulateLocation(fix);
        // The simulated fix reaches the listener through the main looper, so idling is needed
        // before the stored values can be read.
        ShadowLooper.idleMainLooper();
        // The coordinates are stored as strings: latitude 31.25 comes back as "31.25" and
        // longitude 121.5 as "121.5".
        assertEquals("31.25", PreferenceUtils.getString("file_user_data", "location_latitude", null));
        assertEquals("121.5", PreferenceUtils.getString("file_user_data", "location_longitude", null));

        assertTrue(statsAfterPause(screen, "b_get_permission_grante").contains("b_get_permission_grante"));
    }

    @Test
    public void deniedIsReportedAndShowsNoDialog() throws Exception {
        ActivityController<HomeActivity> screen = HomeScreens.launch();
        answer(screen.get(), true);

        Dialog latest = ShadowDialog.getLatestDialog();
        // Another dialog may already be showing; the check passes if there is none, or if the
        // latest one lacks the permission text view.
        assertTrue(latest == null || latest.findViewById(R.id.tv_permisstion_content) == null);
        List<String> stats = statsAfterPause(screen, "b_get_permission_askagain", "b_denied_permission");
        assertTrue(stats.toString(), stats.containsAll(Arrays.asList("b_get_permission_askagain", "b_denied_permission")));
    }

    @Test
    public void neverAskShowsTheSettingsDialogAndReportsIt() throws Exception {
        ActivityController<HomeActivity> screen = HomeScreens.launch();
        HomeActivity home = screen.get();
        answer(home, false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_permission_main_content),
                ((TextView) dialog.findViewById(R.id.tv_permisstion_content)).getText().toString());
        // Pressing OK should open the app details settings page for this package, which the next
        // two assertions check.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:c.l.hz", settings.getDataString());
        List<String> stats = statsAfterPause(screen, "b_get_permission_denied", "b_denied_neveraskagain");
        assertTrue(stats.toString(), stats.containsAll(Arrays.asList("b_get_permission_denied", "b_denied_neveraskagain")));
    }
}
