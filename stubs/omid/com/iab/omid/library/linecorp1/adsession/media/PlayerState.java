// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession.media;

import androidx.annotation.NonNull;

/** Size of the player. */
public enum PlayerState {
    COLLAPSED("collapsed"), EXPANDED("expanded");

    @NonNull private final String value;

    PlayerState(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
