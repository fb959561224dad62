/*
 * Tests that StatTracker and BoxTracker events reach the /report endpoint of a StubServer. The
 * cases are: the interval timer, the batch upload policy, a failed upload followed by a later
 * flush, and calls made while BoxTracker.initialized is false. drainWorker queues a no-op on
 * WorkExecutor and waits up to five seconds for it to run. awaitReports first drains, then polls
 * the server for up to ten real seconds while idling the main looper, and returns every /report
 * request seen.
 */
package c.l.e.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannevel.stat.boxtracker.dispatch.BoxTracker;
import com.lannevel.stat.boxtracker.executor.WorkExecutor;
import com.melneza.baseutils.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatTrackerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsAndPageStatsReachTheReportEndpointOnTheIntervalTimer() throws Exception {
        StatTracker.trackEvent("b_withdraw_click", ActParams.buildActParams("my", null, null, "withdraw", null));
        StatTracker.trackStat("p_my", new HashMap<>());
        StatTracker.trackWithParams("p_my", null);
        // Nothing is sent while the interval timer has not fired yet.
        assertTrue(server.requests("/report").isEmpty());

        // Thirty virtual seconds on the main looper let the interval timer fire.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        JsonArray events = awaitReports(1).get(0).json.getAsJsonArray("events");

        List<String> names = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            JsonObject event = events.get(i).getAsJsonObject();
            names.add(event.get("name").getAsString());
            // Every event's params must carry this device's id.
            assertEquals(GlobalConfig.getInstance().getDeviceId(),
                    event.getAsJsonObject("params").get("device_id").getAsString());
        }
        // trackStat and trackWithParams on one page give an entry event and a leave event, after
        // the click event that was tracked first.
        assertEquals(List.of("b_withdraw_click", "b_entry_page", "b_leave_page"), names);
        // The entry event carries the page key.
        assertEquals("p_my", events.get(1).getAsJsonObject().get("key").getAsString());
    }

    @Test
    public void batchPolicyUploadsNothingWhenEmptyThenAFullBatch() throws Exception {
        BoxTracker.setUploadPolicy(BoxTracker.UploadPolicy.UPLOAD_POLICY_BATCH);
        // The flush and drain clear anything left over from setup, so the batch count starts from
        // zero.
        BoxTracker.flush();
        drainWorker();
        // One event more than the batch size is tracked; with a size of 20, 21 events give one
        // report of 20, and the 21st stays pending.
        for (int i = 0; i <= BoxTracker.getBatchSize(); i++) {
            StatTracker.trackEvent("b_event_" + i, null);
        }
        List<StubServer.Request> reports = awaitReports(1);
        assertEquals(1, reports.size());
        assertEquals(BoxTracker.getBatchSize(), reports.get(0).json.getAsJsonArray("events").size());
    }

    @Test
    public void aFailedUploadKeepsTheEventsForTheNextFlush() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from the failed upload on worker threads are collected here instead of
        // killing the thread, and are checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // With the server down, the first flush must fail.
        server.stop();
        StatTracker.trackEvent("b_kept", null);
        BoxTracker.flush();
        drainWorker();
        // A new server starts with empty request lists.
        server = StubServer.start();
        BoxTracker.flush();
        JsonArray events = awaitReports(1).get(0).json.getAsJsonArray("events");
        // The kept event comes last in the report sent by the second flush.
        assertEquals("b_kept", events.get(events.size() - 1).getAsJsonObject().get("name").getAsString());
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertEquals(List.of(), uncaught);
    }

    // calls made before init are sent in call order, twins included, before the first call after init
    @Test
    public void callsBeforeInitAreSentInOrderBeforeTheNextCall() throws Exception {
        // The flag is set false to make BoxTracker act as not yet initialized; the finally block
        // sets it back even if a call throws.
        BoxTracker.initialized.set(false);
        try {
            StatTracker.trackStat("p_early", new HashMap<>());
            BoxTracker.onEvent("b_early", new HashMap<>());
            BoxTracker.onEvent("b_early", new HashMap<>());
            StatTracker.trackWithParams("p_early", null);
        } finally {
            BoxTracker.initialized.set(true);
        }
        // This is the first call after init, and it should send the queued calls ahead of it.
        StatTracker.trackEvent("b_after_init", null);
        BoxTracker.flush();
        JsonArray events = awaitReports(1).get(0).json.getAsJsonArray("events");

        List<String> names = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            names.add(events.get(i).getAsJsonObject().get("name").getAsString());
        }
        // Only the last five names are compared, because earlier events may come first; Math.max
        // stops a negative start when there are fewer than five.
        assertEquals(List.of("b_entry_page", "b_early", "b_early", "b_leave_page", "b_after_init"),
                names.subList(Math.max(0, names.size() - 5), names.size()));
    }

    private static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        WorkExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private List<StubServer.Request> awaitReports(int count) throws InterruptedException {
        drainWorker();
        long end = System.currentTimeMillis() + 10_000;
        // The loop ends on count or at the deadline, whichever comes first. On timeout the list
        // may be short, and the caller's assertion or index then fails.
        while (server.requests("/report").size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs any main-looper work posted by the final reply.
        ShadowLooper.idleMainLooper();
        return server.requests("/report");
    }
}
