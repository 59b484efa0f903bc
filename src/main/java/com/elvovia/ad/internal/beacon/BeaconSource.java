/*
 * Holds what one beacon reports: the ad, the context, an error, the autoplay flag and two timings,
 * all fixed when the object is built.
 */
package com.elvovia.ad.internal.beacon;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.context.ContextInfo;
import com.elvovia.ad.internal.context.LoadedAd;

public class BeaconSource {
    public final @Nullable AdData ad; // loadedAd が null のときは null
    public final @NonNull ContextInfo context;
    public final @NonNull AdError error;
    public final @Nullable Boolean isAutoPlay;
    /**
     * Stored exactly as passed in and not derived from loadedAd.
     */
    public final long elapsedMs;
    public final @Nullable Long durationMs;

    /**
     * The ad and durationMs fields are null exactly when loadedAd is null. A loaded ad whose
     * timestamp is still 0 gets durationMs 0 instead, so null means no ad and 0 means not yet
     * timestamped.
     */
    public BeaconSource(
            @Nullable LoadedAd loadedAd,
            @NonNull ContextInfo contextInfo,
            @NonNull AdError error,
            @Nullable Boolean isAutoPlay,
            long elapsedMs) {
        this.ad = (loadedAd != null ? loadedAd.ad : null);
        this.context = contextInfo;
        this.error = error;
        this.isAutoPlay = isAutoPlay;
        this.elapsedMs = elapsedMs;
        // durationMs is the time since loadedAd's timestamp (taken by Clock.currentTimeMs), not
        // elapsedMs; 0 while the ad has no timestamp yet.
        long loadedAtMs = (loadedAd != null ? loadedAd.getTimestamp() : 0);
        this.durationMs = (loadedAd != null
                ? (loadedAtMs != 0 ? SystemClock.uptimeMillis() - loadedAtMs : 0)
                : null);
    }
}
