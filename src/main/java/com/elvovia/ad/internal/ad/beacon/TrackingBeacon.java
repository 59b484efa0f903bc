package com.elvovia.ad.internal.ad.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A third-party URL fetched as given once its condition is met. */
public class TrackingBeacon {
    @NonNull
    public final String url;
    /**
     * Null when the server sent no condition object.
     */
    @Nullable
    public final BeaconCondition condition;

    public TrackingBeacon(@NonNull String url, @Nullable BeaconCondition condition) {
        this.url = url;
        this.condition = condition;
    }
}
