// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.common;

import android.app.Activity;

import androidx.annotation.NonNull;

/** Hears the host activity's resume and pause. */
public interface LifecycleListener {
    /** The activity resumed. */
    void onResume(@NonNull Activity activity);

    /** The activity paused. */
    void onPause(@NonNull Activity activity);
}
