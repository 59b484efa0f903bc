package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

/**
 * Posted by a worker for the time its earliest waiting task becomes ready. The wake-up it
 * recorded is then spent, so the next poll may record a later one.
 */
public class WakeUpTask implements Runnable {
    @NonNull
    public final TaskWorker worker;

    public WakeUpTask(@NonNull TaskWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // Same call as ProcessQueueTask.run; the two tasks differ only in why they were posted.
        TaskWorker.processQueue(worker, true);
    }
}
