/*
 * Sends one ad beacon as an HTTP GET whose path and query come from BeaconSerializer. It runs at
 * the top priority with no callback, so TaskWorker only logs the outcome and re-queues a false
 * return.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.BeaconSerializer;
import com.elvovia.ad.internal.beacon.AdBeacon;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.util.HttpResult;

/** 広告ビーコンの送信を担うタスクです。 */
public class AdBeaconTask extends BackgroundTask {
    public @NonNull final AdBeacon beacon;
    public @NonNull final BeaconSerializer serializer;
    public @NonNull final HttpClient httpClient;

    public AdBeaconTask(
            @NonNull AdBeacon beacon,
            @NonNull BeaconSerializer serializer,
            @NonNull HttpClient httpClient) {
        super(TaskType.AdBeaconRequest, null);
        this.beacon = beacon;
        this.serializer = serializer;
        this.httpClient = httpClient;
    }

    /**
     * Any status other than 200, other 2xx codes included, counts as failure and is retried.
     * Exceptions from serializing or from the client propagate and end the task without a retry.
     */
    @Override
    public boolean run() throws Exception {
        final String urlPathQuery = serializer.serializeAdBeacon(beacon);
        final HttpResult<HttpResponse> result = httpClient.get(urlPathQuery);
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
