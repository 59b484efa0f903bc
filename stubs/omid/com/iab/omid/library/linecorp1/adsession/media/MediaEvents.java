// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession.media;

import androidx.annotation.NonNull;

import com.iab.omid.library.linecorp1.OmidCalls;
import com.iab.omid.library.linecorp1.adsession.AdSession;
import com.iab.omid.library.linecorp1.adsession.Owner;

/** Video events of a session whose media events owner is native; each is recorded. */
public final class MediaEvents {
    /** Refused unless the media events owner is native. */
    @NonNull
    public static MediaEvents createMediaEvents(@NonNull AdSession session) {
        if (session.configuration.mediaEventsOwner != Owner.NATIVE) {
            throw new IllegalStateException("media events owner not native");
        }
        r("create");
        return new MediaEvents();
    }

    private static void r(@NonNull String event) {
        OmidCalls.record("MediaEvents." + event);
    }

    /**
     * OMID refuses a duration at or below 0 or a volume outside 0 to 1; this stub records any.
     */
    public void start(float duration, float volume) { r("start duration=" + duration); }
    public void firstQuartile() { r("firstQuartile"); }
    public void midpoint() { r("midpoint"); }
    public void thirdQuartile() { r("thirdQuartile"); }
    public void complete() { r("complete"); }
    public void pause() { r("pause"); }
    public void resume() { r("resume"); }
    public void bufferStart() { r("bufferStart"); }
    public void bufferFinish() { r("bufferFinish"); }
    public void skipped() { r("skipped"); }
    public void volumeChange(float volume) { r("volumeChange " + volume); }
    public void playerStateChange(@NonNull PlayerState state) { r("playerStateChange " + state); }
    public void adUserInteraction(@NonNull InteractionType type) { r("adUserInteraction " + type); }
}
