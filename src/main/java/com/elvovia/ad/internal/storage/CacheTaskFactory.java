/*
 * Holds one cache store, key and SDK config, and builds cache loaders and fetchers that share
 * them. Tasks from the same factory differ only in their data source index, handler and callback.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.elvovia.ad.SdkConfig;

public class CacheTaskFactory {

    @NonNull public final CacheStore cacheStore;
    @NonNull public final String cacheKey;
    @NonNull public final SdkConfig config;

    public CacheTaskFactory(
            @NonNull CacheStore cacheStore,
            @NonNull String cacheKey,
            @NonNull SdkConfig config) {
        this.cacheStore = cacheStore;
        this.cacheKey = cacheKey;
        this.config = config;
    }

    /**
     * Each call constructs a new CacheLoader bound to this factory's key, store and config; no
     * instance is cached or reused.
     */
    @NonNull
    public CacheLoader createCacheLoader(
            int dataSourceIndex,
            @NonNull Handler handler,
            @NonNull CacheLoader.Callback callback) {
        return new CacheLoader(dataSourceIndex, cacheKey, cacheStore, handler, callback, config);
    }

    /**
     * Same wiring as createCacheLoader, but builds a CacheFetcher with its own callback type.
     */
    @NonNull
    public CacheFetcher createCacheFetcher(
            int dataSourceIndex,
            @NonNull Handler handler,
            @NonNull CacheFetcher.Callback callback) {
        return new CacheFetcher(dataSourceIndex, cacheKey, cacheStore, handler, callback, config);
    }
}
