// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.mobileads;

import androidx.annotation.NonNull;

import java.util.Map;

/** What the host passes to an ad when loading it: the server's extras. */
public class AdData {
    @NonNull
    private final Map<String, String> extras;

    /** Wraps the given extras (kept as given). */
    public AdData(@NonNull Map<String, String> extras) {
        this.extras = extras;
    }

    /** The extras given to the constructor. */
    @NonNull
    public Map<String, String> getExtras() {
        return extras;
    }
}
