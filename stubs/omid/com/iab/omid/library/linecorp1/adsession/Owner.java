// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;

/** Who sends a kind of event. */
public enum Owner {
    NONE("none"), NATIVE("native");

    @NonNull private final String value;

    Owner(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
