package com.elvovia.ad.internal.ad.beacon;

/** How a condition counts time: unbroken, added up, or by playback position. */
public enum TimingMode {
    /**
     * Constants are matched by exact name against the server's timing string.
     */
    SUCCESSION,
    CUMULATIVE,
    MOVIE_POSITION
}
