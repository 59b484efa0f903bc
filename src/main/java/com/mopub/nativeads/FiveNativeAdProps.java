package com.mopub.nativeads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * getTitle is nullable here, though FiveNativeAd narrows it to non-null. Code typed against this
 * interface must still handle a null title.
 */
public interface FiveNativeAdProps {
    /*
     * Returns the native ad's title
     */
    @Nullable
    String getTitle();

    /*
     * [Optional] Returns the native ad's text
     */
    @Nullable
    String getText();

    /*
     * [Optional] Returns the native ad's call-to-action
     */
    @Nullable
    String getCallToAction();

    /*
     * [Optional] Returns the native ad's sponsor name
     */
    @Nullable
    String getSponsored();

    /**
     * Returns additional data associated with this particular ad network.
     * @param key The key of the desired object.
     * @return The resulting object associated with the given key or null if there is none.
     */
    @Nullable
    Object getExtra(@NonNull final String key);

    /**
     * Returns a map of additional data associated with this ad network.
     * @return map of extras. May be empty but never null.
     */
    @NonNull
    Map<String, Object> getExtras();
}
