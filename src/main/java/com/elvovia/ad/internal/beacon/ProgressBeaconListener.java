package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.beacon.BeaconCondition;

/** Passes any other condition on with the tracker, whose quartile fields tell quartiles apart. */
public class ProgressBeaconListener implements TrackedBeacon.Listener {
    @NonNull
    public final BeaconTracker tracker;
    @NonNull
    public final BeaconTrackerListener listener;

    public ProgressBeaconListener(@NonNull BeaconTracker tracker, @NonNull BeaconTrackerListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void onFired(long valueMs, @NonNull BeaconCondition condition) {
        // The tracker and condition are passed on so the listener can tell which of its many
        // conditions fired.
        listener.onConditionFired(tracker, valueMs, condition);
    }
}
