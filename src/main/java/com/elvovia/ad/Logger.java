/*
 * Writes the SDK's logs to android.util.Log under the tag ElvoviaAd. log writes at debug level
 * with the caller's tag before the message, logMessage at info, and errors and exceptions at warn.
 */
package com.elvovia.ad;

import android.util.Log;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.AdError;

/** The SDK's log, written to android.util.Log under one tag. */
public class Logger {
    private static final String TAG = "ElvoviaAd";

    public void log(@NonNull String tag, @NonNull String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public void logMessage(@NonNull String message) {
        Log.i(TAG, message);
    }

    public void logError(@NonNull AdError error) {
        Log.w(TAG, error.getDescription());
    }

    public void logException(@NonNull Throwable e) {
        Log.w(TAG, e.toString(), e);
    }
}
