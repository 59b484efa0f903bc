/*
 * Keeps small string values across runs in one private SharedPreferences file. Media user
 * attributes go through the same store and load calls, under keys that start with a fixed prefix,
 * so they sit apart from other keys. A write is committed before store returns, so a load right
 * after it sees the new value.
 */
package com.elvovia.ad.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.media_user_attribute.MediaUserAttribute;

/** Small values kept across runs, in SharedPreferences. */
public class Storage {
    private static final String ATTRIBUTE_PREFIX = "media_user_attribute:";
    @NonNull
    public final SharedPreferences preferences;

    public Storage(@NonNull Context context) {
        this.preferences = context.getSharedPreferences("com.elvovia.ad.storage", Context.MODE_PRIVATE);
    }

    public void store(@NonNull String key, @NonNull String value) {
        // commit() writes on the calling thread before returning; its boolean result is not
        // checked here.
        preferences.edit().putString(key, value).commit();
    }

    @Nullable
    public String load(@NonNull String key) {
        // Gives null for a key that was never stored.
        return preferences.getString(key, null);
    }

    /** Kept under its key; a later value for the same key replaces it. */
    public void saveMediaUserAttribute(@NonNull MediaUserAttribute attribute) {
        store(ATTRIBUTE_PREFIX + attribute.key, attribute.value);
    }

    @Nullable
    public String getMediaUserAttribute(@NonNull String key) {
        return load(ATTRIBUTE_PREFIX + key);
    }
}
