// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;

/** Kind of creative. */
public enum CreativeType {
    NATIVE_DISPLAY("nativeDisplay"), VIDEO("video");

    @NonNull private final String value;

    CreativeType(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
