/*
 * Covers reward videos through AdManager.showRewardVideo and the union layer, with failures and
 * skips injected by static setters on the vendor classes. A shared helper starts the video and
 * polls the main looper until the listener has closed or failed. Each test then compares the
 * recorded callback order and, where relevant, the events the server recorded. One test calls
 * SSPHelper directly with a failing load. Another drives RewardWrapperImpl on its own and checks
 * its full callback sequence. tearDown resets the TT load error and skip flag, because these
 * static settings would otherwise carry into later tests.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.wapper.adreward.RewardWrapperImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.l.e.ad.AdManager;
import stub.StubServer;

/** A reward video through AdManager.showRewardVideo and the union layer. */
@RunWith(RobolectricTestRunner.class)
public class UnionRewardVideoTest {
    private StubServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = UnionTests.startAds();
    }

    @After
    public void tearDown() {
        TTAdNative.setLoadError(null);
        TTRewardVideoAd.setSkip(false);
        server.stop();
    }

    private void showRewardVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
            @Override
            public void onAdShow(String arg) {
                heard.add("show " + arg);
            }

            @Override
            public void onReward(String arg) {
                heard.add("reward " + arg);
            }

            @Override
            public void onClose(String arg, boolean reward) {
                heard.add("close " + arg + " " + reward);
            }

            @Override
            public void onError(String arg) {
                heard.add("error " + arg);
            }
        }, activity, "level_3", "game");
        // Stops waiting once the last entry is a close or the first is an error. For example,
        // ["show level_3", "reward level_3"] keeps waiting, while ["error level_3"] ends it.
        UnionTests.await(() -> !heard.isEmpty() && (heard.get(heard.size() - 1).startsWith("close") || heard.get(0).startsWith("error")));
    }

    @Test
    public void videoIsRewardedBeforeItCloses() throws Exception {
        showRewardVideo();

        assertEquals(Arrays.asList("show level_3", "reward level_3", "close level_3 true"), heard);
        // Beyond the callbacks, the server must have recorded TT's fill and reward events.
        UnionTests.await(() -> UnionTests.received(server, "uad_fill", "tt") && UnionTests.received(server, "reward", "tt"));
    }

    @Test
    public void skippedVideoClosesWithoutReward() throws Exception {
        // With skip set on the TT video, the listener gets show and then close with reward false,
        // and no reward call in between.
        TTRewardVideoAd.setSkip(true);

        showRewardVideo();

        assertEquals(Arrays.asList("show level_3", "close level_3 false"), heard);
    }

    @Test
    public void failedLoadReachesTheErrorBranch() throws Exception {
        TTAdNative.setLoadError("no fill");

        showRewardVideo();

        // A failed TT load ends in the error callback alone, with no show or close, and TT's error
        // event reaches the server.
        assertEquals(Arrays.asList("error level_3"), heard);
        UnionTests.await(() -> UnionTests.received(server, "uad_error", "tt"));
    }

    @Test
    public void sspVideoThatFailsToLoadIsNotReportedLoaded() {
        // The load error is reset in finally, so a throwing fetch call still does not leave it set
        // for other tests.
        RewardVideoAd.setLoadError("no fill");
        try {
            SSPHelper.fetchRewardVideoAd(new UnionAdSlot.Builder().setSlotId(1).build(), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    heard.add("error " + message);
                }

                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    heard.add("load");
                }
            }, null, "");
        } finally {
            RewardVideoAd.setLoadError(null);
        }

        // Only the error callback may fire; an extra "load" entry would mean the failed ad was
        // also reported as loaded.
        assertEquals(Arrays.asList("error no fill"), heard);
    }

    /** The wrapper layer's TT reward reads the SDK's private fields; on the stand-in it still plays. */
    @Test
    public void wrapperRewardPlaysWithoutTheVendorsPrivateFields() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        AdRequestParams params = new AdRequestParams();
        params.setSlotId(82100);

        // The wrapper's callbacks are collected in order, and the test waits until close arrives
        // before comparing the full sequence.
        new RewardWrapperImpl().needPermissions(false).showRewardAd(params, new OnRewardListener() {
            @Override public void onFill() { heard.add("fill"); }
            @Override public void onShow() { heard.add("show"); }
            @Override public void onImpress() { heard.add("impress"); }
            @Override public void onComplete() { heard.add("complete"); }
            @Override public void onReward() { heard.add("reward"); }
            @Override public void onClick() { heard.add("click"); }
            @Override public void onClose() { heard.add("close"); }
            @Override public void onError(String code, String msg) { heard.add("error " + code); }
        });

        UnionTests.await(() -> heard.contains("close"));
        assertEquals(Arrays.asList("fill", "show", "impress", "complete", "reward", "close"), heard);
    }
}
