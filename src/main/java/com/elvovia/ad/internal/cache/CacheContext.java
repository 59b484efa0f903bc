package com.elvovia.ad.internal.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.media_config.MediaConfig;

/** A snapshot of what the SDK has received: the media config (null until fetched) and the ads. */
public class CacheContext {
    /**
     * Null until the config is fetched; AdCache keeps the current ads when it sets this.
     */
    @Nullable
    public final MediaConfig mediaConfig;
    @NonNull
    public final AdStore adStore;

    public CacheContext(@Nullable MediaConfig mediaConfig, @NonNull AdStore adStore) {
        this.mediaConfig = mediaConfig;
        this.adStore = adStore;
    }
}
