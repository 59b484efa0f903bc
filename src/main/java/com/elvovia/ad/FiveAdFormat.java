package com.elvovia.ad;

/** The ad formats an app can request. */
public enum FiveAdFormat {
    /**
     * AdController always requests this format, whether the object is native or a banner.
     */
    CUSTOM_LAYOUT,
    VIDEO_REWARD,
    IN_FEED,
    W320_H180
}
