// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;

/** When an impression counts. */
public enum ImpressionType {
    ONE_PIXEL("onePixel"), VIEWABLE("viewable"), OTHER("other");

    @NonNull private final String value;

    ImpressionType(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
