package com.elvovia.ad.internal.cache;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.AdCandidate;
import com.elvovia.ad.internal.LoadOptions;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.context.ContextInfo;
import com.elvovia.ad.internal.storage.Storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ads received so far. Immutable: AdCache replaces it to add an ad. */
public class AdStore {
    @NonNull
    public final List<AdData> ads;

    public AdStore(@NonNull List<AdData> ads) {
        // Wraps rather than copies, so the caller must not change the list afterwards; AdCache
        // always passes a fresh copy.
        this.ads = Collections.unmodifiableList(ads);
    }

    /** Ads with a format config for the request's slot that have not expired at nowMs. */
    @NonNull
    public List<AdCandidate> findCandidates(
            @NonNull ContextInfo request,
            @NonNull Storage storage,
            @NonNull LoadOptions loadOptions,
            long nowMs) {
        List<AdCandidate> candidates = new ArrayList<>();
        for (AdData ad : ads) {
            // Strict comparison: an ad whose expiresAtMs equals nowMs is already expired. The
            // result may be empty.
            if (AdData.findFormatConfig(ad, request.slotId) != null && ad.expiresAtMs > nowMs) {
                candidates.add(new AdCandidate(ad));
            }
        }
        return candidates;
    }
}
