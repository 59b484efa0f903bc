/*
 * Tests TaskQueue ordering and TaskWorker's retry rules with a fake clock that reads the field
 * now, so a test moves time by assigning it. Tasks are built from a callable body and count runs,
 * successes and failures. processQueue is called directly on the test thread instead of waiting
 * for the worker's own thread.
 */
package com.elvovia.ad.internal.bgtask;

import static com.elvovia.ad.internal.bgtask.BackgroundTask.TaskType.AdBeaconRequest;
import static com.elvovia.ad.internal.bgtask.BackgroundTask.TaskType.AdRequest;
import static com.elvovia.ad.internal.bgtask.BackgroundTask.TaskType.ErrorBeaconRequest;
import static com.elvovia.ad.internal.bgtask.BackgroundTask.TaskType.VastBeaconRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvovia.ad.Logger;
import com.elvovia.ad.TaskCallback;
import com.elvovia.ad.internal.util.Clock;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskWorkerTest {
    private final Logger logger = new Logger();
    private final TaskQueue queue = new TaskQueue(logger);
    private long now = 1000;
    private int runs, successes, failures;
    private TaskWorker worker;

    @Before
    public void setUp() {
        // Only currentTimeMs is overridden, so the worker's schedule follows now, which starts at
        // 1000.
        worker = new TaskWorker(0, queue, new Clock() {
            @Override
            public long currentTimeMs() {
                return now;
            }
        }, logger);
    }

    @After
    public void tearDown() {
        // Ends the worker's thread so it does not outlive the test.
        worker.thread.quit();
    }

    private BackgroundTask task(BackgroundTask.TaskType type, Callable<Boolean> body) {
        return new BackgroundTask(type, new TaskCallback() {
            public void onSuccess() { successes++; }
            public void onFailure() { failures++; }
        }) {
            // The body's result is what the worker sees as success or failure; an exception from
            // it propagates.
            public boolean run() throws Exception {
                runs++;
                return body.call();
            }
        };
    }

    /**
     * Queues a task that always succeeds, pending from time at; the wrapper returned is what
     * takeReadyTask hands back.
     */
    private QueuedTask add(BackgroundTask.TaskType type, long at) {
        QueuedTask q = new QueuedTask(task(type, () -> true), logger);
        q.nextRunAtMs = at;
        queue.addTask(q);
        return q;
    }

    /** Lowest priority number first, list order on ties; else the earliest pending time. */
    @Test
    public void takeReadyTaskOrder() {
        QueuedTask error = add(ErrorBeaconRequest, 0);
        QueuedTask ad = add(AdRequest, 0);
        add(AdBeaconRequest, 7000);
        QueuedTask vast = add(VastBeaconRequest, 0);
        QueuedTask beacon = add(AdBeaconRequest, 0);
        add(AdBeaconRequest, 5000);
        // At 1000 only the tasks pending at 0 are ready. VAST beacons come before ad beacons, then
        // ad requests, then error beacons, while the ad beacons pending at 5000 and 7000 stay
        // queued.
        assertSame(vast, queue.takeReadyTask(now).task);
        assertSame(beacon, queue.takeReadyTask(now).task);
        assertSame(ad, queue.takeReadyTask(now).task);
        assertSame(error, queue.takeReadyTask(now).task);
        // With nothing ready, the poll returns no task and the earliest pending time, 5000 rather
        // than 7000.
        TaskPollResult none = queue.takeReadyTask(now);
        assertNull(none.task);
        assertEquals(5000, none.nextWakeUpMs);
    }

    /** A false run is retried after 60 s, 120 s, 240 s, then given up on the fourth failure. */
    @Test
    public void failingTaskRetriesThenGivesUp() {
        queue.enqueue(task(AdRequest, () -> false));
        // Each failure reschedules from now with a doubled delay: 1000 + 60000, then 121000 +
        // 120000, then 241000 + 240000. The clock jumps to each new run time.
        for (long delay : new long[] {60000, 120000, 240000}) {
            TaskWorker.processQueue(worker, true);
            assertEquals(now + delay, queue.tasks.get(0).nextRunAtMs);
            now += delay;
        }
        // The fourth failure drops the task and calls onFailure once in all, not once per run.
        TaskWorker.processQueue(worker, true);
        assertEquals(4, runs);
        assertEquals(1, failures);
        assertTrue(queue.tasks.isEmpty());
    }

    @Test
    public void throwingTaskGivesUpAtOnce() {
        // An exception ends the task after one run, with no retry.
        queue.enqueue(task(AdRequest, () -> { throw new IllegalStateException(); }));
        TaskWorker.processQueue(worker, true);
        assertEquals(1, runs);
        assertEquals(1, failures);
        assertTrue(queue.tasks.isEmpty());
    }

    @Test
    public void successfulRunCallsOnSuccess() {
        queue.enqueue(task(AdRequest, () -> true));
        TaskWorker.processQueue(worker, true);
        assertEquals(1, successes);
        assertEquals(0, failures);
        assertTrue(queue.tasks.isEmpty());
    }
}
