package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.context.ContextInfo;

/** One event of a shown ad for the beacon server: impression, view, click or a named event. */
public class AdBeacon {
    /**
     * Supplies the ad_id and ccid of the beacon URL.
     */
    @NonNull
    public final AdData ad;
    @NonNull
    public final ContextInfo context;
    /**
     * Sent as the event parameter, for example "impression" or "view".
     */
    @NonNull
    public final String event;
    /** The measured value that fired it, e.g. the viewable time or the playback position. */
    public final long valueMs;

    public AdBeacon(@NonNull AdData ad, @NonNull ContextInfo context, @NonNull String event, long valueMs) {
        this.ad = ad;
        this.context = context;
        this.event = event;
        this.valueMs = valueMs;
    }
}
