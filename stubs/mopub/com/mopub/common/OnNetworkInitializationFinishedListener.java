// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.common;

import androidx.annotation.NonNull;

import com.mopub.mobileads.MoPubErrorCode;

/** Hears the end of a network's initialisation. */
public interface OnNetworkInitializationFinishedListener {
    /** Called with the adapter configuration's class and the outcome. */
    void onNetworkInitializationFinished(@NonNull Class<?> clazz, @NonNull MoPubErrorCode code);
}
