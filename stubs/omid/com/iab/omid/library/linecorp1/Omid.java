// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1;

import android.content.Context;

import androidx.annotation.NonNull;

/** Library version and activation. */
public final class Omid {
    private static volatile boolean active;

    @NonNull
    public static String getVersion() {
        // A fixed value; OMID returns its own version string.
        return "1.0-stub";
    }

    /** Activates the library; a null context is refused. */
    public static void activate(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("null context");
        }
        active = true;
        OmidCalls.record("Omid.activate");
    }

    public static boolean isActive() {
        return active;
    }
}
