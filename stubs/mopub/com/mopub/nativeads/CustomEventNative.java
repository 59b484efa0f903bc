// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.nativeads;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

/** A native ad source an adapter provides; the host loads through internalLoadNativeAd. */
public abstract class CustomEventNative {
    /** Hears the outcome of a native load. */
    public interface CustomEventNativeListener {
        /** The native ad loaded. */
        void onNativeAdLoaded(@NonNull BaseNativeAd nativeAd);

        /** The load failed. */
        void onNativeAdFailed(@NonNull NativeErrorCode errorCode);
    }

    /** Loads a native ad and reports to the listener. */
    protected abstract void loadNativeAd(@NonNull Context context,
                                         @NonNull CustomEventNativeListener customEventNativeListener,
                                         @NonNull Map<String, Object> localExtras,
                                         @NonNull Map<String, String> serverExtras);

    /** Host entry: loads a native ad. */
    public final void internalLoadNativeAd(@NonNull Context context,
                                           @NonNull CustomEventNativeListener customEventNativeListener,
                                           @NonNull Map<String, Object> localExtras,
                                           @NonNull Map<String, String> serverExtras) {
        loadNativeAd(context, customEventNativeListener, localExtras, serverExtras);
    }
}
