/*
 * Base for the work items that TaskWorker takes from the shared TaskQueue. Each one fixes a
 * TaskType, whose priority orders the ready tasks, and an optional callback.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.TaskCallback;

public abstract class BackgroundTask {

    // priority はtaskQueueで低い数がより早く実行される
    public enum TaskType {
        /**
         * AdBeaconRequest and VastBeaconRequest share priority 1, so between them the order in the
         * queue list decides.
         */
        AdBeaconRequest(1),
        VastBeaconRequest(1),
        AdRequest(2),
        OmidJsLibRequest(3),
        MediaUserAttributeRequest(4),
        ErrorBeaconRequest(5);

        public final int priority;

        /**
         * @param priority 値が小さい順に、優先的に実行されます。
         */
        TaskType(int priority) {
            this.priority = priority;
        }
    }

    public final @NonNull TaskType type;
    public final @Nullable TaskCallback callback;

    public BackgroundTask(@NonNull TaskType type, @Nullable TaskCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    /**
     * タスクを実行し、成功すれば true を返します。 false が返却される場合、リトライ回数の上限まで
     * インターバルが足された時刻に再実行されます。
     *
     * @throws Exception 例外が発生した場合、タスクはリトライされずに終了します
     * @return 成功した場合 true
     */
    public abstract boolean run() throws Exception;

    /**
     * TaskWorker calls this when it gives up, after an exception or after the last retry, and it
     * reports that as onFailure; with a null callback it does nothing.
     */
    public void onFinished() {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
