// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.nativeads;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A loaded native ad; it reports impressions and clicks to the host's listener. */
public abstract class BaseNativeAd {
    /** Hears a native ad's impression and click. */
    public interface NativeEventListener {
        /** The ad made an impression. */
        void onAdImpressed();

        /** The ad was clicked. */
        void onAdClicked();
    }

    @Nullable
    private NativeEventListener mNativeEventListener;

    /** Called before the ad is shown in the view. */
    public abstract void prepare(@NonNull View view);

    /** Called when the view stops showing the ad. */
    public abstract void clear(@NonNull View view);

    /** Releases the ad. */
    public abstract void destroy();

    /** Sets (or with null, removes) the listener for impressions and clicks. */
    public void setNativeEventListener(@Nullable NativeEventListener listener) {
        mNativeEventListener = listener;
    }

    /** Tells the listener, if any, of an impression. */
    protected final void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    /** Tells the listener, if any, of a click. */
    protected final void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }
}
