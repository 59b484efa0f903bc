/*
 * Immutable bundle describing the client that makes ad requests: an app version that may be null,
 * the OMID partner and an SDK name, all fixed at construction.
 */
package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.omid.OmidPartner;

public class AdClientInfo {
    @Nullable
    public final String appVersion;

    @NonNull
    public final OmidPartner omidPartner;

    @NonNull
    public final String sdkName;

    public AdClientInfo(
            @Nullable String appVersion,
            @NonNull OmidPartner omidPartner,
            @NonNull String sdkName) {

        this.appVersion = appVersion;
        this.omidPartner = omidPartner;
        this.sdkName = sdkName;
    }
}
