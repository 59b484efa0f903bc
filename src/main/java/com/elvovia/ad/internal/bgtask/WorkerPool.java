/*
 * Owns the single TaskQueue and the worker threads started in the constructor. Every enqueue or
 * reset posts a ProcessQueueTask to each worker, and because takeReadyTask removes a task under
 * the queue lock, each ready task goes to only one worker.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.util.Clock;

import java.util.ArrayList;
import java.util.List;

/** 1 つの TaskQueue を共有する TaskWorker の集まり */
public class WorkerPool {

    public final @NonNull TaskQueue queue;
    public final @NonNull List<TaskWorker> workers;

    /** TaskQueue を nWorkers 数のTaskWorkerで共有する。 */
    public WorkerPool(int nWorkers, @NonNull Clock clock, @NonNull Logger logger) {
        this.queue = new TaskQueue(logger);
        this.workers = new ArrayList<>(nWorkers);
        for (int i = 0; i < nWorkers; i++) {
            workers.add(new TaskWorker(i, queue, clock, logger));
        }
    }

    public final void wakeWorkers() {
        // 各workerのスレッドにキューの処理を依頼する
        for (TaskWorker w : workers) {
            w.handler.post(new ProcessQueueTask(w));
        }
    }

    /** Queues the task and wakes the workers to run it. */
    public void enqueue(@NonNull BackgroundTask task) {
        queue.enqueue(task);
        wakeWorkers();
    }

    /**
     * Makes every pending task ready at once, those waiting to retry included, and then wakes all
     * workers to take them.
     */
    public void resetAndWake() {
        queue.resetTaskTimes();
        wakeWorkers();
    }
}
