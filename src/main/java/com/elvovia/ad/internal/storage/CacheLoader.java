/*
 * Reads one stored data source back from the CacheStore on the thread that runs it, then hands the
 * bytes, or null, to the callback on the handler's thread.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.SdkConfig;

/** Reads one resource back from the CacheStore, off the main thread. */
public class CacheLoader implements Runnable {
    /** Told on the given handler's thread; data is null when nothing is stored. */
    public interface Callback {
        void onCacheLoaded(int dataSourceIndex, @Nullable byte[] data);
    }

    public final int dataSourceIndex;
    @NonNull public final String cacheKey;
    @NonNull public final CacheStore cacheStore;
    @NonNull public final Handler handler;
    @NonNull public final Callback callback;
    /**
     * In this class config is used only for its logger.
     */
    @NonNull public final SdkConfig config;

    public CacheLoader(
            int dataSourceIndex,
            @NonNull String cacheKey,
            @NonNull CacheStore cacheStore,
            @NonNull Handler handler,
            @NonNull Callback callback,
            @NonNull SdkConfig config) {
        this.dataSourceIndex = dataSourceIndex;
        this.cacheKey = cacheKey;
        this.cacheStore = cacheStore;
        this.handler = handler;
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void run() {
        final byte[] data = cacheStore.read(cacheKey, dataSourceIndex);
        // A miss is only logged here; the callback still fires, with null, so the caller decides
        // what to do.
        if (data == null) {
            config.logger.logMessage("no cached resource " + cacheKey + "/" + dataSourceIndex);
        }
        // Posting moves delivery to the handler's thread, as CacheFetcher does, instead of calling
        // back on the worker thread.
        handler.post(() -> callback.onCacheLoaded(dataSourceIndex, data));
    }
}
