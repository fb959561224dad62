package com.lannevel.union.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;

import java.util.concurrent.Callable;

import c.l.e.ad.AdManager;
import stub.StubServer;

/** What the union tests share: starting the ad SDKs against the stand-in server, and waiting. */
final class UnionTests {
    private UnionTests() {
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** Starts the ad SDKs as the app does and waits for the server's ad config. */
    static StubServer startAds() throws Exception {
        StubServer server = StubServer.start();
        AdManager.getInstance().initAdSdk();
        await(() -> AdTool.getAdTool().getAdxManager().getConfig() != null);
        return server;
    }

    /** Whether the server got a union ad event, e.g. ("uad_fill", "gdt"). */
    static boolean received(StubServer server, String event, String source) {
        for (StubServer.Request r : server.requests("/sdk/event")) {
            if (event.equals(r.param("event")) && source.equals(r.param("source"))) {
                return true;
            }
        }
        return false;
    }
}
