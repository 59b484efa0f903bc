package com.elvovia.ad.internal.util;

import android.os.SystemClock;

/** The SDK's two clocks: wall time for expiry, and monotonic time for scheduling and measuring. */
public class Clock {
    /** Wall-clock time in milliseconds, for ad expiry. */
    public long now() {
        // The user can change wall time, so it may jump; scheduling uses currentTimeMs instead.
        return System.currentTimeMillis();
    }

    /** Milliseconds since boot, the clock of Handler delays; it never goes backwards. */
    public long currentTimeMs() {
        // Tests override this to move scheduling time by hand.
        return SystemClock.uptimeMillis();
    }
}
