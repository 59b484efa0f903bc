package com.elvovia.ad.internal.base_url;

import android.net.Uri;

import androidx.annotation.NonNull;

/** The base URL of each server the SDK talks to. Each call returns a fresh builder. */
public interface BaseUrlProvider {
    /**
     * Callers append to the result, so a shared builder would mix their URLs.
     */
    @NonNull
    Uri.Builder adUrl();

    @NonNull
    Uri.Builder adCheckUrl();

    @NonNull
    Uri.Builder dataUrl();

    @NonNull
    Uri.Builder beaconUrl();

    @NonNull
    Uri.Builder logUrl();
}
