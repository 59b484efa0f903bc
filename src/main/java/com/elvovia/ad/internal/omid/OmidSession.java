/*
 * Drives one OMID ad session through OmidReflector. start registers the view and any privacy icon,
 * starts the session and fires the loaded event; impression, media and interaction events come
 * after that, and finish ends the session. Each reflective call returns an HttpResult whose
 * failure is logged and otherwise ignored, so one failing step does not stop the later ones. Media
 * calls are skipped when the session has no MediaEvents object, which is the case for anything
 * that is not a movie.
 */
package com.elvovia.ad.internal.omid;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.util.HttpResult;

import java.lang.reflect.Method;

/** One OMID ad session, driven by the ad's controller. Failed calls are logged and skipped. */
public class OmidSession {
    @NonNull public final Object adSession;
    @NonNull public final Object adEvents;
    /** Only for a movie. */
    @Nullable public final Object mediaEvents;
    @NonNull public final Logger logger;

    public OmidSession(
            @NonNull Object adSession,
            @NonNull Object adEvents,
            @Nullable Object mediaEvents,
            @NonNull Logger logger) {
        this.adSession = adSession;
        this.adEvents = adEvents;
        this.mediaEvents = mediaEvents;
        this.logger = logger;
    }

    /** Registers the ad view and the privacy-information icon, starts the session and reports it loaded. */
    public void start(@NonNull View adView, @Nullable View privacyIcon) {
        // The view is registered and the icon is added before startAdSessionMethod runs, and the
        // loaded event is fired only after the session has started.
        check(OmidReflector.invokeMethod(OmidReflector.registerAdViewMethod, void.class, adSession, adView));
        if (privacyIcon != null) {
            // Declares the icon a friendly obstruction with the "other" purpose, so measurement
            // does not count it as covering the ad.
            check(OmidReflector.addFriendlyObstruction(
                    adSession, privacyIcon, OmidReflector.otherPurpose, "privacy information icon"));
        }
        call(OmidReflector.startAdSessionMethod, adSession);
        call(OmidReflector.loadedMethod, adEvents);
    }

    public void impressionOccurred() {
        call(OmidReflector.impressionOccurredMethod, adEvents);
    }

    public void finish() {
        call(OmidReflector.finishAdSessionMethod, adSession);
    }

    /** The movie starts: its media start and the player's state. */
    public void mediaStart(float durationMs) {
        // OMID's MediaEvents start takes duration and player volume, so volume is reported as
        // 1.0f. The player state is then reported as collapsed.
        if (mediaEvents != null) {
            check(OmidReflector.invokeMethod(
                    OmidReflector.startMediaMethod, void.class, mediaEvents, durationMs, 1.0f));
            check(OmidReflector.notifyPlayerStateChange(mediaEvents, OmidReflector.collapsedPlayerState));
        }
    }

    /** Calls a media event without arguments, e.g. OmidReflector.pauseMethod. */
    public void media(@Nullable Method method) {
        if (mediaEvents != null) {
            call(method, mediaEvents);
        }
    }

    public void adUserInteraction() {
        // Reports a click interaction. It goes through mediaEvents, so a session without media
        // events reports none.
        if (mediaEvents != null) {
            check(OmidReflector.invokeMethod(OmidReflector.adUserInteractionMethod, void.class,
                    mediaEvents, OmidReflector.clickInteractionType));
        }
    }

    private void call(@Nullable Method method, @NonNull Object target) {
        check(OmidReflector.invokeMethod(method, void.class, target));
    }

    private void check(@NonNull HttpResult<?> result) {
        // A failure's error is logged, and the caller carries on.
        if (!result.isSuccess) {
            logger.logError(result.error);
        }
    }
}
