// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;

import com.iab.omid.library.linecorp1.OmidCalls;

/** The integration partner. */
public final class Partner {
    @NonNull private final String name;
    @NonNull private final String version;

    private Partner(@NonNull String name, @NonNull String version) {
        this.name = name;
        this.version = version;
    }

    @NonNull
    public static Partner createPartner(@NonNull String name, @NonNull String version) {
        // OMID refuses an empty name or version; this stub keeps any.
        OmidCalls.record("Partner.create " + name);
        return new Partner(name, version);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getVersion() {
        return version;
    }
}
