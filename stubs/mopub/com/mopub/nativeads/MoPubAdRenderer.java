// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Makes views for native ads of one kind and binds ads into them. */
public interface MoPubAdRenderer<T extends BaseNativeAd> {
    /** Creates an ad view (not attached to the parent). */
    @NonNull
    View createAdView(@NonNull Context context, @Nullable ViewGroup parent);

    /** Binds the ad into a view made by createAdView. */
    void renderAdView(@NonNull View view, @NonNull T ad);

    /** Whether this renderer can render the ad. */
    boolean supports(@NonNull BaseNativeAd nativeAd);
}
