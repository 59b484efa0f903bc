/*
 * Keeps the SDK's received media config and ads together as one CacheContext. Writers swap in a
 * new CacheContext while holding the object's lock, and readers fetch the current one without
 * locking.
 */
package com.elvovia.ad.internal.cache;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.media_config.MediaConfig;

import java.util.ArrayList;
import java.util.List;

/** Holds the current CacheContext; every update replaces the snapshot, so readers never see one change. */
public class AdCache {
    /**
     * Starts with no media config and an empty store, so getCacheContext has a value before any
     * update.
     */
    @NonNull
    private volatile CacheContext cacheContext =
            new CacheContext(null, new AdStore(new ArrayList<>()));

    @NonNull
    public CacheContext getCacheContext() {
        return cacheContext;
    }

    public synchronized void updateMediaConfig(@NonNull MediaConfig mediaConfig) {
        cacheContext = new CacheContext(mediaConfig, cacheContext.adStore);
    }

    /**
     * Synchronized so that two concurrent adds cannot both copy the same old list and lose one of
     * the ads.
     */
    public synchronized void addAd(@NonNull AdData ad) {
        List<AdData> ads = new ArrayList<>(cacheContext.adStore.ads);
        ads.add(ad);
        cacheContext = new CacheContext(cacheContext.mediaConfig, new AdStore(ads));
    }
}
