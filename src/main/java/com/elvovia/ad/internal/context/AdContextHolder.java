/*
 * Pairs a cache context with client info in an immutable holder; the ad context manager builds one
 * from the cache context current at call time plus freshly built client info.
 */
package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.elvovia.ad.internal.cache.CacheContext;

public class AdContextHolder {
    @NonNull
    public final CacheContext cache;
    @NonNull
    public final AdClientInfo clientInfo;

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public AdContextHolder(
            @NonNull CacheContext cache,
            @NonNull AdClientInfo clientInfo) {

        this.cache = cache;
        this.clientInfo = clientInfo;
    }
}
