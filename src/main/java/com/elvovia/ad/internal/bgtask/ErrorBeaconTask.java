/*
 * Posts an error beacon: BeaconSerializer builds the URL, and the request body is the error's
 * description text, sent with method POST. Its priority is the largest number among the task
 * types, so any ready task of another type is taken before it.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.BeaconSerializer;
import com.elvovia.ad.internal.beacon.BeaconSource;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.util.HttpResult;

public class ErrorBeaconTask extends BackgroundTask {
    public final @NonNull BeaconSource beacon;
    public final @NonNull BeaconSerializer serializer;
    public final @NonNull HttpClient httpClient;
    public final @NonNull Logger logger;

    public ErrorBeaconTask(
            @NonNull BeaconSource beacon,
            @NonNull BeaconSerializer serializer,
            @NonNull HttpClient httpClient,
            @NonNull Logger logger) {
        super(TaskType.ErrorBeaconRequest, null);
        this.beacon = beacon;
        this.serializer = serializer;
        this.httpClient = httpClient;
        this.logger = logger;
    }

    /**
     * The start message is logged on every attempt, retries included, and only a 200 response
     * counts as delivered.
     */
    @Override
    public boolean run() throws Exception {
        logger.log(ErrorBeaconTask.class.getName(), "start to send error beacon");
        final String url = serializer.serializeErrorBeacon(beacon);
        final HttpResult<HttpResponse> result =
                httpClient.sendRequest(url, "POST", beacon.error.getDescription());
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
