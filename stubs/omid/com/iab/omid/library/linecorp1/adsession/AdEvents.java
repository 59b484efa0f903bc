// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;

import com.iab.omid.library.linecorp1.OmidCalls;

/** Load and impression events of a session. */
public final class AdEvents {
    @NonNull private final AdSession session;

    private AdEvents(@NonNull AdSession session) {
        this.session = session;
    }

    @NonNull
    public static AdEvents createAdEvents(@NonNull AdSession session) {
        OmidCalls.record("AdEvents.create");
        return new AdEvents(session);
    }

    public void loaded() {
        OmidCalls.record("AdEvents.loaded");
    }

    /** Only while the session runs. */
    public void impressionOccurred() {
        if (!session.started || session.finished) {
            throw new IllegalStateException("session not running");
        }
        OmidCalls.record("AdEvents.impressionOccurred");
    }
}
