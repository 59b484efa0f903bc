/*
 * Shared list of pending tasks guarded by one lock object, so several workers can add and take at
 * the same time. Each poll either hands out a single ready task, removed from the list so that
 * only one worker runs it, or reports when the earliest pending task becomes ready. A task put
 * back for a retry waits here until its nextRunAtMs has passed.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 排他制御つきの {@link QueuedTask} が入ったリスト。 1. 一番の優先度が高い {@link QueuedTask} を返すか
 * 2. 保持する {@link QueuedTask} のうちもっとも早く実行されるものの実行時刻を返す
 */
public class TaskQueue {
    public final @NonNull Logger logger;
    public final @NonNull Object lock = new Object();
    public final @NonNull List<QueuedTask> tasks = new ArrayList<>();

    public TaskQueue(@NonNull Logger logger) {
        this.logger = logger;
    }

    public void addTask(@NonNull QueuedTask task) {
        synchronized (lock) {
            tasks.add(task);
        }
    }

    public void enqueue(@NonNull BackgroundTask task) {
        addTask(new QueuedTask(task, logger));
    }

    /**
     * 現在の時刻(nowMs)で実行可能なタスクがリストに存在すれば、そのうち優先度が一番高いものをリストから取り除いて
     * {@link TaskPollResult#task} に入れて返す。 存在しないばあいには{@link TaskPollResult#nextWakeUpMs}に
     * 一番早く実行できるタスクの次実行可能時刻を返す。
     *
     * @param nowMs 現在のミリ秒
     * @return リストが空の場合は null
     */
    public @Nullable TaskPollResult takeReadyTask(long nowMs) {
        synchronized (lock) { // lockを保持
            if (tasks.isEmpty()) {
                return null;
            }

            // Among tasks with nextRunAtMs at or before nowMs, the lowest priority number wins;
            // because the comparison is strict, a tie goes to the task earlier in the list. With
            // nowMs 1000, an error beacon (priority 5) ready at 0 and an ad beacon (priority 1)
            // due at 61000, the error beacon is returned. If neither were ready, the result would
            // carry 61000.
            QueuedTask pick = null;
            for (QueuedTask task : tasks) {
                if (task.nextRunAtMs <= nowMs) { // nowMsなら launch 可
                    if (pick == null
                            || task.backgroundTask.type.priority < pick.backgroundTask.type.priority) {
                        pick = task;
                    }
                }
            }

            if (pick != null) {
                // 実行するタスクをリストから削除
                tasks.remove(pick);
            }

            if (pick != null) {
                return new TaskPollResult(pick, 0);
            }

            // The list is non-empty here, because the empty case returned early and nothing was
            // removed when no task was picked.
            long minScheduled = tasks.get(0).nextRunAtMs;
            for (QueuedTask task : tasks) {
                minScheduled = Math.min(minScheduled, task.nextRunAtMs);
            }

            return new TaskPollResult(null, minScheduled);
        }
    }

    /** リストに入っているすべてのタスクの次実行可能時刻を0にする。 */
    public void resetTaskTimes() {
        // Afterwards every queued task counts as ready on the next poll, retries included;
        // retryCount is left as it is.
        synchronized (lock) {
            for (QueuedTask t : tasks) {
                t.nextRunAtMs = 0;
            }
        }
    }
}
