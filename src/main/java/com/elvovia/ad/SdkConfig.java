package com.elvovia.ad;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.base_url.BaseUrlProvider;
import com.elvovia.ad.internal.http.HttpClient;

/** The shared parts that resource fetching needs: the HTTP client, the URLs and the log. */
public class SdkConfig {
    /**
     * FiveAd builds this from its own client, URL provider and logger, so fetches go to the
     * configured servers.
     */
    @NonNull
    public final HttpClient httpClient;
    @NonNull
    public final BaseUrlProvider baseUrlProvider;
    @NonNull
    public final Logger logger;

    public SdkConfig(
            @NonNull HttpClient httpClient,
            @NonNull BaseUrlProvider baseUrlProvider,
            @NonNull Logger logger) {
        this.httpClient = httpClient;
        this.baseUrlProvider = baseUrlProvider;
        this.logger = logger;
    }
}
