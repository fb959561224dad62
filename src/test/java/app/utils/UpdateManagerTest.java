/*
 * Drives the home screen against a StubServer whose per-device state picks the update mode, then
 * checks the update dialog that each mode produces. setUp clears GameApplication.navigation,
 * starts the server and registers a bound FileDownloadService with Robolectric so that downloads
 * can run inside the test. tearDown closes the home screens, unbinds FileDownloader and stops the
 * server. Both tests find the offer through updateDialog, which polls the shown dialogs until one
 * carries the update text.
 */
package app.utils;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melneza.baseutils.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import c.l.e.GameApplication;
import c.l.e.home.HomeActivity;
import c.l.e.home.HomeScreens;
import c.l.hz.R;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before launch so that no navigation config is set when the home screen starts.
        GameApplication.navigation = null;
        server = StubServer.start();
        // The system's part: FileDownloader's download service, bound when the app asks for it.
        Application app = RuntimeEnvironment.getApplication();
        // Registers, for the separate-process service's component, the binder of a service that
        // Robolectric really created, so a bindService call for that component receives a working
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        HomeScreens.closeAll();
        // FileDownloader.getImpl() is a shared instance, so its binding is released here rather
        // than carried into the next test.
        FileDownloader.getImpl().unBindService();
        server.stop();
    }

    @Test
    public void newerVersionOffersTheDialogAndDownloadGoesToTheInstaller() throws Exception {
        // The state is keyed by the same device id the app sends, so "suggest" reaches the app's
        // update check.
        server.device(GlobalConfig.getInstance().getDeviceId()).state.put("update_mode", "suggest");
        HomeActivity home = HomeScreens.launch().get();
        Dialog offer = updateDialog();

        // btn_right accepts the offer and starts the download.
        offer.findViewById(R.id.btn_right).performClick();
        // A one-element array lets the lambda record the intent, because a captured local must be
        // effectively final.
        Intent[] install = new Intent[1];
        HomeScreens.waitFor(() -> {
            // Started activities are drained one per poll. Any that are not ACTION_VIEW are
            // consumed and skipped, so polling goes on until the installer intent arrives.
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });

        assertFalse(offer.isShowing());
        assertNotNull(install[0]);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is handed over as a content URI under the app's FileProvider authority, with
        // read permission granted, rather than as a file path.
        assertEquals("c.l.hz.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("new_game_app-1.1.apk", install[0].getData().getLastPathSegment());
        // The file name in the installer URI must match the one the app requested from the server.
        assertEquals("new_game_app-1.1.apk", server.requests("/appversion/download").get(0).query.get("file"));
    }

    @Test
    public void forcedUpdateCannotBeWavedAwayAndExitClosesTheApp() throws Exception {
        server.device(GlobalConfig.getInstance().getDeviceId()).state.put("update_mode", "force");
        HomeActivity home = HomeScreens.launch().get();
        Dialog offer = updateDialog();
        // A forced offer cannot be dismissed by touching outside it.
        assertFalse(shadowOf(offer).isCancelableOnTouchOutside());

        // In force mode btn_left exits, and pressing it finishes HomeActivity.
        offer.findViewById(R.id.btn_left).performClick();
        assertTrue(home.isFinishing());
    }

    /** The update offer among the dialogs shown (the "my" tab may show its login dialog too). */
    private static Dialog updateDialog() throws Exception {
        Dialog[] shown = new Dialog[1];
        HomeScreens.waitFor(() -> {
            // Every shown dialog is checked because the login dialog may be shown too. The loop
            // does not break, so the last match wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView content = dialog.findViewById(R.id.content_text);
                // Dialogs without a content_text view are skipped by the null check, and
                // contentEquals compares the CharSequence without converting it to a String.
                if (content != null && "发现新版本".contentEquals(content.getText())) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }
}
