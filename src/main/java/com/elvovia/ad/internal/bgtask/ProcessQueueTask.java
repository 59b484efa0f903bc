package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

/** Posted to a worker when new work is queued. */
public class ProcessQueueTask implements Runnable {
    @NonNull
    public final TaskWorker worker;

    public ProcessQueueTask(@NonNull TaskWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // Same call as WakeUpTask.run, so either post processes the queue alike.
        TaskWorker.processQueue(worker, true);
    }
}
