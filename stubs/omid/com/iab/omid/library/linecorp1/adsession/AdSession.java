// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iab.omid.library.linecorp1.Omid;
import com.iab.omid.library.linecorp1.OmidCalls;

/** One measured ad. */
public final class AdSession {
    @NonNull public final AdSessionConfiguration configuration;
    @Nullable public View adView;
    volatile boolean started;
    volatile boolean finished;

    private AdSession(@NonNull AdSessionConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Needs Omid.activate first. */
    @NonNull
    public static AdSession createAdSession(
            @NonNull AdSessionConfiguration configuration, @NonNull AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("OMID not active");
        }
        OmidCalls.record("AdSession.create creativeType=" + configuration.creativeType);
        return new AdSession(configuration);
    }

    public void registerAdView(@Nullable View view) {
        adView = view;
        OmidCalls.record("AdSession.registerAdView");
    }

    /**
     * This stub ignores the view and the reason and only records the purpose, unlike OMID, which
     * registers the view as a friendly obstruction of the session.
     */
    public void addFriendlyObstruction(
            @NonNull View view, @NonNull FriendlyObstructionPurpose purpose, @Nullable String reason) {
        OmidCalls.record("AdSession.addFriendlyObstruction " + purpose);
    }

    public void start() {
        started = true;
        OmidCalls.record("AdSession.start");
    }

    public void finish() {
        finished = true;
        OmidCalls.record("AdSession.finish");
    }
}
