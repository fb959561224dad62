package app.utils;

import static org.junit.Assert.assertEquals;

import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.network.Waits;
import c.l.e.entry.LevelReward;

/** A level reward asked for with no server to answer: the network toast, and the caller's error callback. */
@RunWith(RobolectricTestRunner.class)
public class LevelRewardErrorTest {

    @Test
    public void levelRewardWithNoServerToastsAndFails() throws Exception {
        // No server started: the build points the app at a closed loopback port.
        ApiException[] failed = new ApiException[1];
        AdRewardHelper.getInstance().fetchLevelReward(1, 3, 20, "test", null, new SimpleCallBack<LevelReward>() {
            @Override
            public void onSuccess(LevelReward reward) {
            }

            @Override
            public void onError(ApiException e) {
                failed[0] = e;
            }
        });
        Waits.until(() -> failed[0]);
        assertEquals("网络异常，请检查您的网络", ShadowToast.getTextOfLatestToast());
    }
}
