package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger;

/** A task in the TaskQueue with its retry state. */
public class QueuedTask {
    /** What one run of the task came to. */
    public enum TaskOutcome {
        SUCCESS,
        TRY_AGAIN,
        GIVE_UP
    }

    @NonNull
    public final BackgroundTask backgroundTask;
    @NonNull
    public final Logger logger;
    /** The earliest time (Clock.currentTimeMs) the task may run; 0 runs at once. */
    public long nextRunAtMs = 0;
    public int retryCount = 0;

    /**
     * A new task has no retries yet and may run at once, since nextRunAtMs starts at 0.
     */
    public QueuedTask(@NonNull BackgroundTask backgroundTask, @NonNull Logger logger) {
        this.backgroundTask = backgroundTask;
        this.logger = logger;
    }
}
