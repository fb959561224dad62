/*
 * Counts the game root's children and the script log before and after page calls. A lost game must
 * add neither a view nor a script. A star tap must add one ImageView at the end of the root, give
 * it a drawable, and take it off again within a few seconds of simulated time.
 */
package c.l.e.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import c.l.hz.R;

/** touchStar plays the star frames over the game and takes them off; gameLose changes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestKit.ScriptLog.class)
public class StarTest {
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
    public void starPlaysAndGoesAwayWhileALostGameChangesNothing() throws Exception {
        ViewGroup root = kit.game.getView().findViewById(R.id.game_fragment_root);
        // The baselines are taken before any call. The star is expected at index children, one
        // past the existing views.
        int children = root.getChildCount();
        int scripts = GameTestKit.scripts.size();

        kit.page.gameLose();
        // One second is passed first, so that any delayed reaction to gameLose would show up
        // before the counts are compared.
        GameTestKit.pass(Duration.ofSeconds(1));
        assertEquals(children, root.getChildCount());
        assertEquals(scripts, GameTestKit.scripts.size());

        kit.page.touchStar();
        GameTestKit.waitUntil(() -> root.getChildCount() == children + 1);
        ImageView star = (ImageView) root.getChildAt(children);
        // About 200 ms in, a frame must be set. Three more seconds later the view must be gone.
        GameTestKit.pass(Duration.ofMillis(200));
        assertTrue(star.getDrawable() != null);
        GameTestKit.pass(Duration.ofSeconds(3));
        assertEquals(children, root.getChildCount());
    }
}
