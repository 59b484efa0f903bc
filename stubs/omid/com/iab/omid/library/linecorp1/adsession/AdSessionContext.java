// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iab.omid.library.linecorp1.OmidCalls;

import java.util.List;

/** What a native session measures with (nothing is kept: no caller reads it). */
public final class AdSessionContext {
    private AdSessionContext() {
    }

    /** Partner and OMID JS are required. */
    @NonNull
    public static AdSessionContext createNativeAdSessionContext(@NonNull Partner partner, @NonNull String omidJs,
            @NonNull List<?> resources, @Nullable String contentUrl, @Nullable String customReferenceData) {
        if (partner == null || omidJs == null) {
            throw new IllegalArgumentException("null partner or JS");
        }
        OmidCalls.record("AdSessionContext.create resources=" + resources.size());
        return new AdSessionContext();
    }
}
