/*
 * Turns the firing of the view condition into BeaconTrackerListener.onView. Only the measured
 * value is passed on.
 */
package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.beacon.BeaconCondition;

/** Passes the view condition on as the view. */
public class ViewBeaconListener implements TrackedBeacon.Listener {
    @NonNull
    public final BeaconTracker tracker;
    @NonNull
    public final BeaconTrackerListener listener;

    public ViewBeaconListener(@NonNull BeaconTracker tracker, @NonNull BeaconTrackerListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void onFired(long valueMs, @NonNull BeaconCondition condition) {
        // A firing at 2000 ms becomes onView(2000).
        listener.onView(valueMs);
    }
}
