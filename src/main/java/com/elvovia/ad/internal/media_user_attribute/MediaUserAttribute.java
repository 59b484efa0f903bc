package com.elvovia.ad.internal.media_user_attribute;

import androidx.annotation.NonNull;

/** One attribute of the app's user, as the app gives it. */
public class MediaUserAttribute {
    @NonNull
    public final String key;
    @NonNull
    public final String value;

    /**
     * Stores both strings as given, without trimming or checks.
     */
    public MediaUserAttribute(@NonNull String key, @NonNull String value) {
        this.key = key;
        this.value = value;
    }
}
