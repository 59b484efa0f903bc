// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.mobileads;

/** Outcomes the host hears from adapters. */
public enum MoPubErrorCode {
    ADAPTER_INITIALIZATION_SUCCESS,
    ADAPTER_CONFIGURATION_ERROR,
    NETWORK_INVALID_STATE,
    NO_FILL,
    MISSING_AD_UNIT_ID,
    CANCELLED,
    NETWORK_NO_FILL,
    VIDEO_PLAYBACK_ERROR,
    INTERNAL_ERROR,
    UNSPECIFIED
}
