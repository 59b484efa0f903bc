package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.beacon.BeaconCondition;

/** Told when a BeaconTracker's conditions are met. */
public interface BeaconTrackerListener {
    /**
     * Gets the value that met the impression condition.
     */
    void onImpression(long valueMs);

    void onView(long valueMs);

    /** A tracked condition (tracking, event, viewability or quartile) was met. */
    void onConditionFired(@NonNull BeaconTracker tracker, long valueMs, @NonNull BeaconCondition condition);
}
