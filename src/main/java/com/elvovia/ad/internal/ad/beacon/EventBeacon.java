package com.elvovia.ad.internal.ad.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A named event reported to the beacon server once its condition is met. */
public class EventBeacon {
    @NonNull
    public final String event;
    /**
     * Null when the server sent no condition object.
     */
    @Nullable
    public final BeaconCondition condition;

    public EventBeacon(@NonNull String event, @Nullable BeaconCondition condition) {
        this.event = event;
        this.condition = condition;
    }
}
