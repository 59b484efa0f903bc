/*
 * Tracks handles to ads through weak references and limits how many active handles one ad id may
 * have at once. acquireHandle enforces that limit, newHandle bypasses it, and getActiveAds reports
 * the ads that have active handles. All three hold the registry's lock.
 */
package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.util.WeakList;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public final class AdHandleRegistry {
    public WeakList<AdHandle> handles;

    public AdHandleRegistry() {
        this.handles = new WeakList<>();
    }

    @Nullable
    public synchronized AdHandle acquireHandle(@NonNull AdData ad) {
        // Only active handles still reachable in the weak list are counted, matched by ad id. For
        // example, with maxActiveCount 2 and two active handles for the same id, the call returns
        // null until one is deactivated or collected.
        int activeCount = 0;
        for (AdHandle handle : this.handles.getItems()) {
            if (!handle.isActive()) {
                continue;
            }
            if (handle.ad.adId.equals(ad.adId)) {
                activeCount++;
            }
        }
        if (activeCount < ad.maxActiveCount) {
            AdHandle h = new AdHandle(ad);
            this.handles.references.add(new WeakReference<>(h));
            return h;
        }
        return null;
    }

    @NonNull
    public synchronized AdHandle newHandle(@NonNull AdData ad) {
        AdHandle h = new AdHandle(ad);
        this.handles.references.add(new WeakReference<>(h));
        return h;
    }

    @NonNull
    public synchronized Set<AdData> getActiveAds() {
        Set<AdData> activeAds = new HashSet<>();
        for (AdHandle handle : this.handles.getItems()) {
            if (handle.isActive()) {
                activeAds.add(handle.ad);
            }
        }
        return activeAds;
    }
}
