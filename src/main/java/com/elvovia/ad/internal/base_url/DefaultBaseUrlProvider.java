/*
 * Supplies the SDK's five server endpoints as Uri.Builder objects that carry only an https scheme
 * and a fixed host, with no port, so the scheme's default port applies.
 */
package com.elvovia.ad.internal.base_url;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * https、デフォルトポートのベースURLを返します。
 * そうでないURLを生成したい場合は、 {@link BaseUrlProvider} をimplementする必要があります。
 */
public class DefaultBaseUrlProvider implements BaseUrlProvider {

    @Override
    @NonNull
    public Uri.Builder adUrl() {
        // A new builder is made on every call, so a caller can append a path and query without
        // changing the builder another caller received.
        return new Uri.Builder().scheme("https").authority("delivery.sdk-server.example");
    }

    @Override
    @NonNull
    public Uri.Builder adCheckUrl() {
        return new Uri.Builder().scheme("https").authority("check.sdk-server.example");
    }

    @Override
    @NonNull
    public Uri.Builder dataUrl() {
        return new Uri.Builder().scheme("https").authority("assets.sdk-server.example");
    }

    @Override
    @NonNull
    public Uri.Builder beaconUrl() {
        return new Uri.Builder().scheme("https").authority("beacon.sdk-server.example");
    }

    @Override
    @NonNull
    public Uri.Builder logUrl() {
        return new Uri.Builder().scheme("https").authority("logging.sdk-server.example");
    }
}
