/*
 * Three fixed conditions that BeaconTracker always tracks for on-screen visibility, one for each
 * visible ratio of 0, 0.5 and 1.0. Each asks for a continuous stretch of 0 ms, so the first
 * qualifying update meets it.
 */
package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.MediaType;
import com.elvovia.ad.internal.ad.beacon.TimingMode;

public class ViewabilityBeacons {

    // Viewable判定の閾値
    public static final @NonNull BeaconCondition ZERO_VIEWABILITY =
            new BeaconCondition(
                    MediaType.REAL, TimingMode.SUCCESSION, 0, 0.0);

    public static final @NonNull BeaconCondition HALF_VIEWABILITY =
            new BeaconCondition(
                    MediaType.REAL, TimingMode.SUCCESSION, 0, 0.5);

    public static final @NonNull BeaconCondition FULL_VIEWABILITY =
            new BeaconCondition(
                    MediaType.REAL, TimingMode.SUCCESSION, 0, 1.0);

}
