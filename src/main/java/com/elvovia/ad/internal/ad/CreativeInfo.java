package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;

/** Identifies the creative of an ad in logs and beacons. */
public class CreativeInfo {
    /**
     * Empty when the server sent no ccid.
     */
    @NonNull
    public final String ccid;

    public CreativeInfo(@NonNull String ccid) {
        this.ccid = ccid;
    }

    @NonNull
    public String getCcid() {
        return ccid;
    }
}
