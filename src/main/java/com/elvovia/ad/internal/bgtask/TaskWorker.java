/*
 * Runs queued tasks on its own HandlerThread. processQueue takes ready tasks from the shared
 * TaskQueue and runs them one after another; when only future tasks remain, it posts a delayed
 * WakeUpTask on its Handler for the earliest due time. A false return puts the task back with a
 * doubling delay, up to three retries; an exception or exhausted retries give up and call
 * onFinished. scheduledWakeUpMs keeps the earliest wake-up already posted, so later polls post
 * another only for an earlier time.
 */
package com.elvovia.ad.internal.bgtask;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.util.Clock;

/** １つの {@link HandlerThread} を持つスレッドのような動きをするクラス。 */
public class TaskWorker {
    public final @NonNull String name;
    public final @NonNull TaskQueue queue;
    public final @NonNull Clock clock;
    public final @NonNull Logger logger;
    public final @NonNull HandlerThread thread;

    // 次にwake upする時刻(queueに保存されたタスク群の最小実行可能時刻)
    public @Nullable Long scheduledWakeUpMs;
    /**
     * Bound to the looper of thread, so every Runnable posted here, the delayed wake-ups included,
     * runs on this worker's thread one at a time.
     */
    public @NonNull Handler handler;

    /**
     * The thread is started at once so that its looper exists for the Handler; n only sets the
     * name suffix, for example ":2" for n = 2.
     */
    public TaskWorker(
            int n, @NonNull TaskQueue queue, @NonNull Clock clock, @NonNull Logger logger) {
        this.name = TaskWorker.class.getName() + ":" + n;
        this.queue = queue;
        this.clock = clock;
        this.logger = logger;
        this.thread = new HandlerThread(name);
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        this.scheduledWakeUpMs = null;
    }

    /**
     * newWork clears the recorded wake-up, so the next idle poll posts one again even if it is
     * later than the old time. The loop keeps taking tasks while any is ready and leaves only when
     * the queue is empty or the earliest task is still in the future.
     */
    public static void processQueue(@NonNull TaskWorker w, boolean newWork) {
        if (newWork) {
            w.scheduledWakeUpMs = null;
        }
        while (true) {
            final long nowMs = w.clock.currentTimeMs();
            final @Nullable TaskPollResult pollResult = w.queue.takeReadyTask(nowMs);
            if (pollResult == null) {
                // No item
                w.logger.log(w.name, w.thread.getId() + ": No pending task wait.");
                break;
            }
            if (pollResult.task != null) {
                final QueuedTask task = pollResult.task;
                final long threadId = w.thread.getId();
                task.logger.log(
                        TaskWorker.class.getName(),
                        "Worker Thread Id: "
                                + threadId
                                + ", task: "
                                + task.backgroundTask.toString()
                                + " start process.");
                // Starts as TRY_AGAIN, so a false return from run keeps this value and reaches the
                // retry branch below.
                QueuedTask.TaskOutcome outcome = QueuedTask.TaskOutcome.TRY_AGAIN;
                try {
                    if (task.backgroundTask.run()) {
                        task.logger.log(
                                TaskWorker.class.getName(),
                                "Worker Thread Id: "
                                        + threadId
                                        + ", task: "
                                        + task.backgroundTask.toString()
                                        + " success.");
                        // success
                        if (task.backgroundTask.callback != null) {
                            // Called inside the try, so an exception thrown by onSuccess is
                            // handled like a failed task: it is logged, onFinished is called and
                            // the task is given up.
                            task.backgroundTask.callback.onSuccess();
                        }
                        outcome = QueuedTask.TaskOutcome.SUCCESS;
                    }
                } catch (Exception e) {
                    // 例外の場合はリトライせず即時giveUp
                    task.logger.log(
                            TaskWorker.class.getName(),
                            "Worker Thread Id: "
                                    + threadId
                                    + ", task: "
                                    + task.backgroundTask.toString()
                                    + " failed with Exception immediately give up.");
                    task.logger.logException(e);
                    // onFinished reports onFailure to the callback, and GIVE_UP keeps the retry
                    // block below from re-queuing the task.
                    task.backgroundTask.onFinished();
                    outcome = QueuedTask.TaskOutcome.GIVE_UP;
                }
                if (outcome == QueuedTask.TaskOutcome.TRY_AGAIN) {
                    // A retryCount of 0, 1 or 2 re-queues the task and 3 drops it, so if the count
                    // starts at 0 a task that keeps returning false runs at most four times.
                    if (task.retryCount < 3) {
                        task.logger.log(
                                TaskWorker.class.getName(),
                                "Worker Thread Id: "
                                        + threadId
                                        + ", task: "
                                        + task.backgroundTask.toString()
                                        + " failed and try again, num retry: "
                                        + task.retryCount);
                        // The delay doubles with each retry: 60000 shifted by 0, 1 and 2 gives
                        // 60000, 120000 and 240000 ms after nowMs, which was read before the task
                        // ran.
                        task.nextRunAtMs = nowMs + (60000L << task.retryCount); // 次回リトライ可能時刻を更新
                        task.retryCount += 1; // retry数を++
                        // Re-added at the end of the list, and because its nextRunAtMs is in the
                        // future, the next poll in this loop does not pick it.
                        w.queue.addTask(task);
                    } else {
                        task.logger.log(
                                TaskWorker.class.getName(),
                                "Worker Thread Id: "
                                        + threadId
                                        + ", task: "
                                        + task.backgroundTask.toString()
                                        + " failed and exceeded num max retry give up.");
                        task.backgroundTask.onFinished();
                        outcome = QueuedTask.TaskOutcome.GIVE_UP;
                    }
                }
            } else {
                // 次回wake up scheduleを決める
                final long wakeUpMs = pollResult.nextWakeUpMs;
                w.logger.log(
                        w.name,
                        w.thread.getId() + ": Scheduled wake up at " + wakeUpMs + " might be registered.");

                // With 61000 already registered, a poll that finds 55000 posts a new wake-up for
                // 55000 while the earlier post stays pending; a poll that finds 90000 posts
                // nothing.
                if (w.scheduledWakeUpMs == null || w.scheduledWakeUpMs > wakeUpMs) { // 既にscheduled wake upがあってもより早ければ更新する
                    w.logger.log(
                            w.name,
                            w.thread.getId() + ": Scheduled wake up at " + wakeUpMs + " is registered.");
                    w.scheduledWakeUpMs = wakeUpMs;
                    // The delay is clamped at 0 for a due time already past; at nowMs 1000 and
                    // wakeUpMs 61000, the WakeUpTask is posted 60000 ms ahead.
                    w.handler.postDelayed(
                            new WakeUpTask(w), Math.max(w.scheduledWakeUpMs - nowMs, 0));
                } else {
                    // 既に先にscheduledWakeUpがある場合は何もしない
                    w.logger.log(
                            w.name,
                            w.thread.getId()
                                    + ": Scheduled wake up at "
                                    + w.scheduledWakeUpMs
                                    + " is already registered. Do nothing.");
                }

                // The loop ends after scheduling, since nothing is ready until the wake-up fires
                // or new work arrives.
                break;
            }
        }
    }
}
