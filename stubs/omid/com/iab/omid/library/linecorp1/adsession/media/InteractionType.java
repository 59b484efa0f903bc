// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession.media;

import androidx.annotation.NonNull;

/** A user interaction. */
public enum InteractionType {
    CLICK("click");

    @NonNull private final String value;

    InteractionType(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
