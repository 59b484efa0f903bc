// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;

/** An ad an adapter provides; the host drives it through the public final entry points. */
public abstract class BaseAd {
    @Nullable
    protected AdLifecycleListener.LoadListener mLoadListener;
    @Nullable
    protected AdLifecycleListener.InteractionListener mInteractionListener;
    private boolean mAutomaticImpressionAndClickTracking = true;

    /** Makes sure the network SDK is ready; throws when it cannot be. */
    protected abstract boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                                     @NonNull AdData adData) throws Exception;

    /** Starts loading the ad; the outcome goes to mLoadListener. */
    protected abstract void load(@NonNull Context context, @NonNull AdData adData);

    /** Releases the ad. */
    protected abstract void onInvalidate();

    /** The listener for the host activity's lifecycle, or null. */
    @Nullable
    protected abstract LifecycleListener getLifecycleListener();

    /** The network's id for this ad. */
    @NonNull
    protected abstract String getAdNetworkId();

    /** The view to show, or null when the ad has none. */
    @Nullable
    public View getAdView() {
        return null;
    }

    /** Turns the host's own impression and click tracking on or off. */
    protected void setAutomaticImpressionAndClickTracking(boolean enabled) {
        mAutomaticImpressionAndClickTracking = enabled;
    }

    /** Whether the host tracks impressions and clicks itself (true unless the ad turned it off). */
    public boolean isAutomaticImpressionAndClickTrackingEnabled() {
        return mAutomaticImpressionAndClickTracking;
    }

    /**
     * Host entry: sets both listeners, checks the SDK (an exception fails the load with
     * ADAPTER_CONFIGURATION_ERROR), then loads.
     */
    public final void internalLoad(@NonNull Activity activity, @NonNull AdData adData,
                                   @NonNull AdLifecycleListener.LoadListener loadListener,
                                   @NonNull AdLifecycleListener.InteractionListener interactionListener) {
        mLoadListener = loadListener;
        mInteractionListener = interactionListener;
        try {
            // The boolean this returns is ignored and no lifecycle listener is registered; MoPub
            // registers getLifecycleListener() when it returns true.
            checkAndInitializeSdk(activity, adData);
        } catch (Exception e) {
            loadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        load(activity, adData);
    }

    /** Host entry: releases the ad. */
    public final void invalidate() {
        onInvalidate();
    }

    /** Host entry: the ad's lifecycle listener, or null. */
    @Nullable
    public final LifecycleListener lifecycleListener() {
        return getLifecycleListener();
    }

    /** Host entry: the ad's network id. */
    @NonNull
    public final String adNetworkId() {
        return getAdNetworkId();
    }
}
