/*
 * Fetches one data source of a cached item over HTTP on whatever thread runs it, and writes the
 * bytes into the CacheStore under cacheKey and the index. The outcome is posted to the handler, so
 * the callback runs on that handler's thread. It gets onCacheFetched when the write succeeded;
 * otherwise it gets onCacheFetchFailed with the transport, status or storage error.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.elvovia.ad.SdkConfig;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.TextEncoding;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.util.HttpResult;

import java.io.IOException;

/** Downloads one resource (GET dataUrl()/key/index) into the CacheStore, off the main thread. */
public class CacheFetcher implements Runnable {
    /** Told on the given handler's thread. */
    public interface Callback {
        void onCacheFetched(int dataSourceIndex);

        void onCacheFetchFailed(int dataSourceIndex, @NonNull AdError error);
    }

    public final int dataSourceIndex;
    @NonNull public final String cacheKey;
    @NonNull public final CacheStore cacheStore;
    @NonNull public final Handler handler;
    @NonNull public final Callback callback;
    @NonNull public final SdkConfig config;

    public CacheFetcher(
            int dataSourceIndex,
            @NonNull String cacheKey,
            @NonNull CacheStore cacheStore,
            @NonNull Handler handler,
            @NonNull Callback callback,
            @NonNull SdkConfig config) {
        this.dataSourceIndex = dataSourceIndex;
        this.cacheKey = cacheKey;
        this.cacheStore = cacheStore;
        this.handler = handler;
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void run() {
        // The URL is dataUrl() with cacheKey and the index appended as path segments; for example,
        // key "k" and index 2 give .../k/2.
        String url = config.baseUrlProvider.dataUrl()
                .appendPath(cacheKey).appendPath(Integer.toString(dataSourceIndex)).build().toString();
        HttpResult<HttpResponse> result = config.httpClient.get(url);
        AdError error = result.error;
        if (result.isSuccess) {
            HttpResponse response = result.value;
            // Prefers the raw body bytes, otherwise encodes the text body; with neither, bytes is
            // null and the fetch fails below.
            byte[] bytes = response.bodyBytes != null ? response.bodyBytes
                    : response.bodyText != null ? response.bodyText.getBytes(TextEncoding.DEFAULT) : null;
            try {
                // Only status 200 counts. For example, 204 or 304 becomes CONTENT_UNAVAILABLE,
                // with the status and URL in the message, and nothing is written.
                if (response.statusCode != 200 || bytes == null) {
                    error = new AdError(ErrorCode.CONTENT_UNAVAILABLE, "status " + response.statusCode + " for " + url);
                } else {
                    cacheStore.write(cacheKey, dataSourceIndex, bytes);
                }
            } catch (IOException e) {
                // A failed write turns the fetch into a STORAGE_ERROR, so the callback never
                // reports success for data that was not stored.
                error = new AdError(ErrorCode.STORAGE_ERROR, e);
            }
        }
        // Copied into a final local so the posted lambda can capture it.
        final AdError failure = error;
        handler.post(() -> {
            if (failure == null) {
                callback.onCacheFetched(dataSourceIndex);
            } else {
                callback.onCacheFetchFailed(dataSourceIndex, failure);
            }
        });
    }
}
