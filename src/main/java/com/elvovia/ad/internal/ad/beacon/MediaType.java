package com.elvovia.ad.internal.ad.beacon;

/** What a beacon condition measures: the ad on screen, or the movie's playback. */
public enum MediaType {
    /**
     * Constants are matched by exact name against the server's media string.
     */
    REAL,
    MOVIE
}
