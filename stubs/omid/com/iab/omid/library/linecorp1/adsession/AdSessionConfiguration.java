// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;

import com.iab.omid.library.linecorp1.OmidCalls;

/** Creative type and media events owner of a session. */
public final class AdSessionConfiguration {
    @NonNull public final CreativeType creativeType;
    @NonNull public final Owner mediaEventsOwner;

    private AdSessionConfiguration(@NonNull CreativeType creativeType, @NonNull Owner mediaEventsOwner) {
        this.creativeType = creativeType;
        this.mediaEventsOwner = mediaEventsOwner;
    }

    @NonNull
    public static AdSessionConfiguration createAdSessionConfiguration(@NonNull CreativeType creativeType,
            @NonNull ImpressionType impressionType, @NonNull Owner impressionOwner,
            @NonNull Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        // OMID refuses an impression owner of NONE; this stub accepts it.
        OmidCalls.record("AdSessionConfiguration.create mediaEventsOwner=" + mediaEventsOwner);
        return new AdSessionConfiguration(creativeType, mediaEventsOwner);
    }
}
