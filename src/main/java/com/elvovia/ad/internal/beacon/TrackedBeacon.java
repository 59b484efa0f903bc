/*
 * Holds the measuring state of one beacon condition: whether it has fired, whether it is running,
 * the time accumulated and the last timestamp seen. Code that advances the measurement updates
 * these public fields directly. fire() then marks the beacon fired and hands the value and
 * condition to the listener.
 */
package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.ad.CreativeInfo;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;

/** The measuring state of one condition. It fires once. */
public class TrackedBeacon {
    /** Told once, when the condition is met. */
    public interface Listener {
        void onFired(long valueMs, @NonNull BeaconCondition condition);
    }

    @NonNull public final Logger logger;
    @NonNull public final BeaconCondition condition;
    @NonNull public final Listener listener;
    @NonNull public final CreativeInfo creativeInfo;
    public boolean isFired = false;
    public boolean isRunning = false;
    public long accumulatedMs = 0;
    public long lastTimestampMs = 0;

    public TrackedBeacon(
            @NonNull Logger logger,
            @NonNull BeaconCondition condition,
            @NonNull Listener listener,
            @NonNull CreativeInfo creativeInfo) {
        this.logger = logger;
        this.condition = condition;
        this.listener = listener;
        this.creativeInfo = creativeInfo;
    }

    /**
     * fire itself does not test isFired, so callers check the flag first to keep firing to once.
     * The flag is set before the listener runs.
     */
    public void fire(long valueMs) {
        isFired = true;
        listener.onFired(valueMs, condition);
    }
}
