// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.common.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Adapter log: each call prints one line to System.out, e.g. "[MoPub] [slot-1] LOAD_SUCCESS FiveNativeCustomEvent". */
public final class MoPubLog {
    /** The kinds of adapter log lines. */
    public enum AdapterLogEvent {
        CUSTOM, LOAD_ATTEMPTED, LOAD_SUCCESS, LOAD_FAILED, SHOW_FAILED, CLICKED
    }

    private MoPubLog() {
    }

    /** Logs an event for an ad network id (shown in brackets when not null). */
    public static void log(@Nullable String adNetworkId, @NonNull AdapterLogEvent event,
                           @Nullable Object... args) {
        // Every call prints here, whatever the log level; MoPub filters by level and writes to
        // Logcat.
        StringBuilder line = new StringBuilder("[MoPub]");
        if (adNetworkId != null) {
            line.append(" [").append(adNetworkId).append(']');
        }
        line.append(' ').append(event.name());
        if (args != null) {
            for (Object arg : args) {
                line.append(' ').append(arg);
            }
        }
        System.out.println(line);
    }

    /** Logs an event with no ad network id. */
    public static void log(@NonNull AdapterLogEvent event, @Nullable Object... args) {
        log(null, event, args);
    }
}
