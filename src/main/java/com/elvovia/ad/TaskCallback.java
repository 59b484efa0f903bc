package com.elvovia.ad;

/** Told by a background task whether it succeeded or gave up. Called on a worker thread. */
public interface TaskCallback {
    /**
     * AdController posts to its main-thread handler from here rather than touching views.
     */
    void onSuccess();

    void onFailure();
}
