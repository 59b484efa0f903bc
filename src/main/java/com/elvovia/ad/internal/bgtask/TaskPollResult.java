package com.elvovia.ad.internal.bgtask;

import androidx.annotation.Nullable;

/** Either a task to run now, or the time the earliest waiting task becomes ready. */
public class TaskPollResult {
    /**
     * Null when no task is ready now; nextWakeUpMs then says when to poll again.
     */
    @Nullable
    public final QueuedTask task;
    public final long nextWakeUpMs;

    public TaskPollResult(@Nullable QueuedTask task, long nextWakeUpMs) {
        this.task = task;
        this.nextWakeUpMs = nextWakeUpMs;
    }
}
