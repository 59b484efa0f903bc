/*
 * Sends the attribute with a GET request built by BeaconSerializer, at priority 4 and with no
 * callback. Storage is written only after a 200 response, so a failed attempt leaves the stored
 * attribute unchanged and the retry sends the same object again.
 */
package com.elvovia.ad.internal.bgtask;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.BeaconSerializer;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.media_user_attribute.MediaUserAttribute;
import com.elvovia.ad.internal.storage.Storage;
import com.elvovia.ad.internal.util.HttpResult;

/** メディアユーザ属性を送信し、成功したらストレージに保存するタスクです。 */
public class MediaUserAttributeTask extends BackgroundTask {
    public @NonNull final MediaUserAttribute attribute;
    public @NonNull final BeaconSerializer serializer;
    public @NonNull final HttpClient httpClient;
    public @NonNull final Storage storage;

    public MediaUserAttributeTask(
            @NonNull MediaUserAttribute attribute,
            @NonNull BeaconSerializer serializer,
            @NonNull HttpClient httpClient,
            @NonNull Storage storage) {
        super(TaskType.MediaUserAttributeRequest, null);
        this.attribute = attribute;
        this.serializer = serializer;
        this.httpClient = httpClient;
        this.storage = storage;
    }

    @Override
    public boolean run() throws Exception {
        final String urlPathQuery = serializer.serializeMediaUserAttribute(attribute);
        final HttpResult<HttpResponse> result = httpClient.get(urlPathQuery);
        if (!result.isSuccess) {
            // connection error
            return false;
        }
        final HttpResponse response = result.value;
        if (response.statusCode != 200) {
            return false;
        }

        // Runs after the response check, so if saving throws, the worker gives up without retrying
        // even though the server already answered 200.
        storage.saveMediaUserAttribute(attribute);
        return true;
    }
}
