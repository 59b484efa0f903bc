// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Records one line per call into this stand-in, in order. */
public final class OmidCalls {
    @NonNull private static final List<String> CALLS = new ArrayList<>();

    public static synchronized void record(@NonNull String line) {
        CALLS.add(line);
    }

    /** A copy of the lines so far. */
    @NonNull
    public static synchronized List<String> snapshot() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
