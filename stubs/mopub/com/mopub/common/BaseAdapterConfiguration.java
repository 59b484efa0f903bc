// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/** An ad network's adapter configuration; the host initialises the network through it. */
public abstract class BaseAdapterConfiguration {
    /** The adapter's own version. */
    @NonNull
    public abstract String getAdapterVersion();

    /** A bidding token, or null when the network offers none. */
    @Nullable
    public abstract String getBiddingToken(@NonNull Context context);

    /** The network's name as MoPub knows it. */
    @NonNull
    public abstract String getMoPubNetworkName();

    /** The network SDK's version. */
    @NonNull
    public abstract String getNetworkSdkVersion();

    /** Initialises the network with its configuration and reports the outcome to the listener. */
    public abstract void initializeNetwork(@NonNull Context context,
                                           @Nullable Map<String, String> configuration,
                                           @NonNull OnNetworkInitializationFinishedListener listener);
}
