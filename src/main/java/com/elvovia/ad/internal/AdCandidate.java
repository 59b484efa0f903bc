package com.elvovia.ad.internal;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.AdData;

/** A cached ad that may serve a request. */
public class AdCandidate {
    /**
     * Holds just the AdData, which must not be null.
     */
    @NonNull
    public final AdData ad;

    public AdCandidate(@NonNull AdData ad) {
        this.ad = ad;
    }
}
