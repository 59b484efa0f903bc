package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.elvovia.ad.internal.AdCandidate;
import com.elvovia.ad.internal.cache.CacheContext;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.media_config.SlotConfig;

import java.util.List;

// Encapsulation of a (load) ad request.
public class AdRequest {
    // The original request info
    @NonNull
    public final ContextInfo request;
    // The media configuration
    @NonNull
    public final MediaConfig mediaConfig;
    // The slot configuration, which is a part of the mediaConfig for the request slotId
    @NonNull
    public final SlotConfig slotConfig;

    // The list of candidate ads
    @NonNull
    public final List<AdCandidate> ads;

    /**
     * Client info as it stood when the request was built.
     */
    @NonNull
    public final AdClientInfo clientInfo;

    /**
     * The same clock reading used to filter the candidate ads.
     */
    public final long startTime;

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public AdRequest(
            @NonNull ContextInfo request,
            @NonNull MediaConfig mediaConfig,
            @NonNull SlotConfig slotConfig,
            @NonNull CacheContext cacheContext,
            @NonNull List<AdCandidate> ads,
            @NonNull AdClientInfo clientInfo,
            long startTime) {

        this.request = request;
        this.mediaConfig = mediaConfig;
        this.slotConfig = slotConfig;
        this.ads = ads;
        this.clientInfo = clientInfo;
        this.startTime = startTime;
    }
}
