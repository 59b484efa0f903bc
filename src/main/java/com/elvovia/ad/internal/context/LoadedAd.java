/*
 * Holds what is needed to show one loaded ad: its handle, the ad taken from that handle, the media
 * and format configs, the original request, an optional OMID session and whether native use is
 * allowed. Every field but timestamp is final. timestamp starts at zero and is read and written
 * under the object's lock.
 */
package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.media_config.SlotConfig;
import com.elvovia.ad.internal.omid.OmidSession;

public final class LoadedAd {
    // the ad handle
    @NonNull
    public final AdHandle handle;

    // The ad
    @NonNull
    public final AdData ad;

    // The media configuration
    @NonNull
    public final MediaConfig mediaConfig;

    // The format configuration of the ad for the requested slot
    @NonNull
    public final FormatConfig formatConfig;

    // The original load ad request
    @NonNull
    public final ContextInfo request;

    /**
     * Null when no OMID session is attached to this ad.
     */
    @Nullable
    public final OmidSession omidSession;

    public final boolean allowNative;

    public long timestamp;

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public LoadedAd(
            @NonNull AdHandle handle,
            @NonNull MediaConfig mediaConfig,
            @NonNull SlotConfig slotConfig,
            @NonNull FormatConfig formatConfig,
            @NonNull ContextInfo request,
            @Nullable OmidSession omidSession,
            boolean allowNative) {

        this.handle = handle;
        // The ad is read from the handle so the two always agree.
        this.ad = handle.ad;
        this.mediaConfig = mediaConfig;
        this.formatConfig = formatConfig;
        this.request = request;
        this.omidSession = omidSession;
        this.allowNative = allowNative;
        this.timestamp = 0;
    }

    public synchronized long getTimestamp() {
        return this.timestamp;
    }

    public synchronized void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
