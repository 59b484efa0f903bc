// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.mobileads;

import androidx.annotation.NonNull;

/** The host's listeners for an ad's load and its later interaction. */
public interface AdLifecycleListener {
    /** Hears the outcome of a load. */
    interface LoadListener {
        /** The ad loaded. */
        void onAdLoaded();

        /** The load failed. */
        void onAdLoadFailed(@NonNull MoPubErrorCode errorCode);
    }

    /** Hears what happens to a loaded ad. */
    interface InteractionListener {
        /** The loaded ad failed. */
        void onAdFailed(@NonNull MoPubErrorCode errorCode);

        /** The ad was clicked. */
        void onAdClicked();

        /** The ad made an impression. */
        void onAdImpression();
    }
}
