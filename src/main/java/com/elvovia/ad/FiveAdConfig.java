package com.elvovia.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.base_url.BaseUrlProvider;
import com.elvovia.ad.internal.base_url.DefaultBaseUrlProvider;

import java.util.EnumSet;

/** The app's settings, given to {@link FiveAd#initialize}. */
public class FiveAdConfig {
    @Nullable
    public final String appId;
    @NonNull
    public EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
    public boolean isTest = false;
    /** Where every request goes; the default is the production servers. */
    @NonNull
    public BaseUrlProvider baseUrlProvider = new DefaultBaseUrlProvider();

    public FiveAdConfig(@Nullable String appId) {
        this.appId = appId;
    }
}
