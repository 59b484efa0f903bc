/*
 * Turns the firing of the impression condition into BeaconTrackerListener.onImpression. Only the
 * measured value is passed on; the condition is dropped.
 */
package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.beacon.BeaconCondition;

/** Passes the impression condition on as the impression. */
public class ImpressionBeaconListener implements TrackedBeacon.Listener {
    @NonNull
    public final BeaconTracker tracker;
    @NonNull
    public final BeaconTrackerListener listener;

    public ImpressionBeaconListener(@NonNull BeaconTracker tracker, @NonNull BeaconTrackerListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void onFired(long valueMs, @NonNull BeaconCondition condition) {
        // A firing at 1200 ms becomes onImpression(1200).
        listener.onImpression(valueMs);
    }
}
