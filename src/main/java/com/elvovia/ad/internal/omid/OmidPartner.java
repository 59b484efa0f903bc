package com.elvovia.ad.internal.omid;

import androidx.annotation.NonNull;

/** The name and version the SDK measures under. */
public class OmidPartner {
    @NonNull
    public final String name;
    @NonNull
    public final String version;

    /**
     * Both values are passed to every session OmidManager creates.
     */
    public OmidPartner(@NonNull String name, @NonNull String version) {
        this.name = name;
        this.version = version;
    }
}
