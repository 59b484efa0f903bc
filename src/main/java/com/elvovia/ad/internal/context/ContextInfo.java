/*
 * Carries one ad request. Every field is fixed at construction except the native flag, which a
 * caller may set afterwards.
 */
package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAdFormat;

/** One ad request: who asks for which slot, and how. */
public class ContextInfo {
    @NonNull
    public final String requestId;
    /**
     * appId may be null, unlike requestId and slotId.
     */
    @Nullable
    public final String appId;
    /**
     * slotId is the key AdStore.findCandidates matches against each ad's format configs.
     */
    @NonNull
    public final String slotId;
    @NonNull
    public final FiveAdFormat adFormat;
    public final boolean isLoadOp;
    public final boolean isVideoAutoPlay;
    /** Set by FiveAdNative before the request is sent. */
    public boolean isNative;

    /**
     * Sets every field except isNative, which stays false until something assigns it.
     */
    public ContextInfo(
            @NonNull String requestId,
            @Nullable String appId,
            @NonNull String slotId,
            @NonNull FiveAdFormat adFormat,
            boolean isLoadOp,
            boolean isVideoAutoPlay) {
        this.requestId = requestId;
        this.appId = appId;
        this.slotId = slotId;
        this.adFormat = adFormat;
        this.isLoadOp = isLoadOp;
        this.isVideoAutoPlay = isVideoAutoPlay;
    }
}
