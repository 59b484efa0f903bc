/*
 * Refers to an ad and its loaded-ad context only weakly, so holding this object does not keep
 * either reachable, while the error info is held strongly.
 */
package com.elvovia.ad.internal.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.context.LoadedAd;

import java.lang.ref.WeakReference;

public class WeakHttpRequest {
    public final WeakReference<AdData> adRef;
    public final WeakReference<LoadedAd> contextRef;
    @NonNull
    public final ErrorInfo errorInfo;

    public WeakHttpRequest(@Nullable AdData ad, @Nullable LoadedAd context, @NonNull ErrorInfo errorInfo) {
        this.adRef = new WeakReference<>(ad);
        this.contextRef = new WeakReference<>(context);
        this.errorInfo = errorInfo;
    }

    @Nullable
    public AdData getAd() {
        // The loaded ad is checked first and its ad returned, falling back to the directly held
        // ad; the result is null once both have been collected or were null.
        LoadedAd context = this.contextRef.get();
        if (context != null) {
            return context.ad;
        }

        AdData ad = this.adRef.get();
        if (ad != null) {
            return ad;
        }

        return null;
    }

    public boolean hasReferent() {
        return this.adRef.get() != null || this.contextRef.get() != null;
    }
}
