/*
 * Requests the given VAST tracking URL with a plain GET and treats only a 200 reply as sent; every
 * other outcome returns false so the task is retried. It shares the top priority with ad beacons
 * and has no callback.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.util.HttpResult;

public class VastBeaconTask extends BackgroundTask {
    public final @NonNull String url;
    public final @NonNull HttpClient httpClient;

    public VastBeaconTask(@NonNull String url, @NonNull HttpClient httpClient) {
        super(TaskType.VastBeaconRequest, null);
        this.url = url;
        this.httpClient = httpClient;
    }

    @Override
    public boolean run() throws Exception {
        final HttpResult<HttpResponse> result = httpClient.get(url);
        if (!result.isSuccess) {
            // connection error
            return false;
        }
        final HttpResponse response = result.value;
        if (response.statusCode != 200) {
            return false;
        }
        return true;
    }
}
