package com.elvovia.ad.internal.media_config;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdFormat;

import java.util.Set;

/** One slot of the app: its formats and whether the native API may load it. */
public class SlotConfig {
    @NonNull
    public final String slotId;
    @NonNull
    public final Set<FiveAdFormat> adFormats;
    public final boolean nativeApiAllowed;

    public SlotConfig(
            @NonNull String slotId, @NonNull Set<FiveAdFormat> adFormats, boolean nativeApiAllowed) {
        this.slotId = slotId;
        // The set is stored as given; parse passes an EnumSet, so iteration follows the enum's
        // order.
        this.adFormats = adFormats;
        this.nativeApiAllowed = nativeApiAllowed;
    }
}
