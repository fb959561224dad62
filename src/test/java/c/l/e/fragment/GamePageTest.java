/*
 * A Robolectric test that the game tab's web view loads the bundled asset page, and that the
 * loading overlay stays until the page bridge reports progress 100. GameTestKit opens the home
 * screen and finds the game fragment and its JSObj bridge before the test runs.
 */
package c.l.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import c.l.hz.R;

/** The game tab loads the bundled page; setProgress(100) takes the loading overlay off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestKit.ScriptLog.class)
public class GamePageTest {
    private GameTestKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new GameTestKit().open();
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void pageLoadsAndFullProgressRemovesTheOverlay() throws Exception {
        ShadowWebView web = Shadow.extract(kit.game.webView.getView());
        assertEquals("file:///android_asset/game/index.html", web.getLastLoadedUrl());
        ViewGroup parent = kit.game.getView().findViewById(R.id.web_view_parent);
        assertNotNull(parent.findViewById(R.id.progress_bar));

        kit.page.setProgress(50);
        // An always-true condition only idles the looper, so any work posted by setProgress(50)
        // runs before the check.
        GameTestKit.waitUntil(() -> true);
        assertNotNull(parent.findViewById(R.id.progress_bar));

        kit.page.setProgress(100);
        // Removal may be posted, so it is polled for.
        GameTestKit.waitUntil(() -> parent.findViewById(R.id.progress_bar) == null);
        assertNull(parent.findViewById(R.id.progress_bar));
    }
}
