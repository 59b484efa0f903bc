/*
 * Downloads the OMID JavaScript library from the given URL and keeps its text in Storage, using
 * that same URL as the key. A connection failure is logged with the error's description; a missing
 * body is logged as an OMID_JS_LIB_DOWNLOAD_FAILED error. Both return false, so the worker
 * retries.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.storage.Storage;
import com.elvovia.ad.internal.util.HttpResult;

public class OmidJsLibDownloadTask extends BackgroundTask {
    public @NonNull final String url;
    public @NonNull final HttpClient httpClient;
    public @NonNull final Storage storage;
    public @NonNull final Logger logger;

    public OmidJsLibDownloadTask(
            @NonNull String url,
            @NonNull HttpClient httpClient,
            @NonNull Storage storage,
            @NonNull Logger logger) {
        super(TaskType.OmidJsLibRequest, null);
        this.url = url;
        this.httpClient = httpClient;
        this.storage = storage;
        this.logger = logger;
    }

    @Override
    public boolean run() throws Exception {
        final HttpResult<HttpResponse> result = httpClient.get(url);
        if (!result.isSuccess) {
            // connection error
            logger.log(
                    OmidJsLibDownloadTask.class.getName(),
                    "omid js lib download failed with error " + result.error.getDescription());
            return false;
        }
        // Unlike the beacon tasks, this one never looks at the status code: any response with a
        // non-null body is stored.
        final HttpResponse response = result.value;
        final String body = response.getBody();
        if (body == null) {
            logger.logError(new AdError(ErrorCode.OMID_JS_LIB_DOWNLOAD_FAILED));
            return false;
        }
        storage.store(url, body);
        return true;
    }
}
