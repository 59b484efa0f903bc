package com.elvovia.ad.internal.ad.format_config;

import androidx.annotation.NonNull;

import java.util.List;

/** The slots an ad may be shown in. */
public class FormatConfig {
    @NonNull
    public final List<String> slotIds;

    public FormatConfig(@NonNull List<String> slotIds) {
        // The list is stored, not copied; slots are matched by exact id with contains().
        this.slotIds = slotIds;
    }
}
