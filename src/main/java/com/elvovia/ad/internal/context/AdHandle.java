package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.AdData;

/** An AdHandle represents an opaque pointer to an ad.
 * It keeps track of whether each ad is still active, independently of who holds a reference to it.
 */
public class AdHandle {
    @NonNull
    public final AdData ad;

    public boolean active;

    /**
     * A new handle starts active and counts toward the ad's maxActiveCount in AdHandleRegistry.
     */
    public AdHandle(@NonNull AdData ad) {
        this.ad = ad;
        this.active = true;
    }

    /**
     * Once deactivated, a handle stays inactive. Nothing here sets it back to true.
     */
    public synchronized void deactivate() {
        this.active = false;
    }

    public synchronized boolean isActive() {
        return this.active;
    }
}
