/*
 * Runs one ad load on a background worker in stages. First it fetches and caches the media config
 * if none is cached. Next it builds the request context, fetching a single ad when no cached
 * candidate exists. Then it takes the first candidate that yields a handle and builds the load
 * context. Every failure goes through fail(), which stores an AdError before the exception is
 * rethrown; success stores loadedAd and returns true. fetchJson adds the common query parameters
 * and maps each HTTP status to null, parsed JSON or an exception.
 */
package com.elvovia.ad.internal.bgtask;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.TaskCallback;
import com.elvovia.ad.internal.AdCandidate;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.LoadOptions;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.context.AdClientInfo;
import com.elvovia.ad.internal.context.AdHandle;
import com.elvovia.ad.internal.context.AdRequest;
import com.elvovia.ad.internal.context.ContextInfo;
import com.elvovia.ad.internal.context.LoadedAd;
import com.elvovia.ad.internal.exception.ErrorCodeException;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.util.HttpResult;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Loads one ad: the media config when none is cached, then an ad for the slot when no cached ad
 * serves it, then a handle and the load context. A failure keeps its AdError and throws, so the
 * worker gives up at once.
 */
public class AdRequestTask extends BackgroundTask {
    @NonNull
    public final FiveAd fiveAd;
    @NonNull
    public final ContextInfo info;
    /** The result, set when run() returns true. */
    @Nullable
    public volatile LoadedAd loadedAd;
    /** The reason of a failed run. */
    @Nullable
    public volatile AdError error;

    public AdRequestTask(@NonNull FiveAd fiveAd, @NonNull ContextInfo info, @NonNull TaskCallback callback) {
        super(TaskType.AdRequest, callback);
        this.fiveAd = fiveAd;
        this.info = info;
    }

    @Override
    public boolean run() throws Exception {
        try {
            // The config is fetched and cached before the request context is built. A 404 or an
            // empty body from this endpoint is treated as an unknown app id.
            if (fiveAd.adCache.getCacheContext().mediaConfig == null) {
                Uri.Builder b = fiveAd.config.baseUrlProvider.adCheckUrl().appendPath("media_config");
                JSONObject json = fetchJson(b, fiveAd.adContextManager.createBaseContext().clientInfo);
                if (json == null) {
                    throw fail(new AdError(ErrorCode.BAD_APP_ID));
                }
                MediaConfig mediaConfig = MediaConfig.parse(json);
                fiveAd.adCache.updateMediaConfig(mediaConfig);
                // The freshly parsed config is also handed to the OMID manager, not only to the
                // cache.
                fiveAd.omidManager.onMediaConfig(mediaConfig);
            }
            HttpResult<AdRequest> requestResult =
                    fiveAd.adContextManager.createRequestContext(info, new LoadOptions());
            if (!requestResult.isSuccess) {
                throw fail(requestResult.error);
            }
            AdRequest request = requestResult.value;
            List<AdCandidate> candidates = request.ads;
            // Only when no cached candidate exists is an ad fetched from the server. It is added
            // to the cache and becomes the only candidate.
            if (candidates.isEmpty()) {
                Uri.Builder b = fiveAd.config.baseUrlProvider.adUrl().appendPath("ad")
                        .appendQueryParameter("slot_id", info.slotId)
                        .appendQueryParameter("request_id", info.requestId)
                        .appendQueryParameter("test", fiveAd.config.isTest ? "1" : "0");
                JSONObject json = fetchJson(b, request.clientInfo);
                if (json == null) {
                    // A 404 or an empty 2xx body from the ad endpoint means the server has no ad
                    // for this slot.
                    throw fail(new AdError(ErrorCode.NO_FILL));
                }
                // The clock reading is the fetch time that ttl_ms is added to for the ad's expiry.
                AdData ad = new AdData(json, fiveAd.clock.now());
                fiveAd.adCache.addAd(ad);
                candidates = Collections.singletonList(new AdCandidate(ad));
            }
            AdHandle handle = null;
            // Candidates are tried in list order, and the first non-null handle wins. If
            // acquireHandle returns null for all of them, the load fails as SUPPRESSED.
            for (AdCandidate candidate : candidates) {
                handle = fiveAd.adHandleRegistry.acquireHandle(candidate.ad);
                if (handle != null) {
                    break;
                }
            }
            if (handle == null) {
                throw fail(new AdError(ErrorCode.SUPPRESSED));
            }
            HttpResult<LoadedAd> loadResult =
                    fiveAd.adContextManager.createLoadContext(handle, request, info.isNative);
            if (!loadResult.isSuccess) {
                throw fail(loadResult.error);
            }
            loadedAd = loadResult.value;
            return true;
        } catch (ErrorCodeException e) {
            // fail() has usually set error already, so this keeps that more specific AdError. Only
            // an ErrorCodeException thrown without fail() gets one built from its code and
            // message.
            if (error == null) {
                // an unknown value in the server's JSON
                error = new AdError(e.errorCode, e.getMessage());
            }
            throw e;
        } catch (Exception e) {
            // Any other exception, such as a JSONException from a missing required key or a
            // malformed body, is recorded as RESPONSE_PARSE_ERROR with the exception text as
            // detail.
            error = new AdError(ErrorCode.RESPONSE_PARSE_ERROR, e);
            throw e;
        }
    }

    /**
     * GETs the URL with the app id and the client info. An empty 2xx body or a 404 gives null;
     * another failure throws.
     */
    @Nullable
    private JSONObject fetchJson(@NonNull Uri.Builder b, @NonNull AdClientInfo clientInfo)
            throws Exception {
        // These four parameters go on every fetch, after any path-specific ones already on the
        // builder.
        b.appendQueryParameter("app_id", String.valueOf(fiveAd.config.appId))
                .appendQueryParameter("sdk_name", clientInfo.sdkName)
                .appendQueryParameter("sdk_version", Integer.toString(FiveAd.getSdkVersion()))
                .appendQueryParameter("omid_partner", clientInfo.omidPartner.name);
        // The client's appVersion is sent under the name omid_version, and left out when null.
        if (clientInfo.appVersion != null) {
            b.appendQueryParameter("omid_version", clientInfo.appVersion);
        }
        HttpResult<HttpResponse> result = fiveAd.httpClient.get(b.build().toString());
        // A transport failure keeps the HTTP client's own AdError instead of wrapping it.
        if (!result.isSuccess) {
            throw fail(result.error);
        }
        HttpResponse response = result.value;
        String body = response.getBody();
        // Examples: 404 gives null, and 204 with an empty body gives null. 200 with JSON is
        // parsed. 500 or 301 fall through to SERVER_ERROR with detail "status 500" or "status
        // 301".
        if (response.statusCode == 404 || (response.statusCode / 100 == 2 && (body == null || body.isEmpty()))) {
            return null;
        }
        if (response.statusCode / 100 != 2 || body == null) {
            throw fail(new AdError(ErrorCode.SERVER_ERROR, "status " + response.statusCode));
        }
        // A body that is not a JSON object throws JSONException, which run records as
        // RESPONSE_PARSE_ERROR.
        return new JSONObject(body);
    }

    @NonNull
    private ErrorCodeException fail(@NonNull AdError error) {
        // error is stored before the exception is built, so run's ErrorCodeException handler finds
        // it set and keeps it. The message is the description, e.g. "NO_FILL(15)".
        this.error = error;
        return new ErrorCodeException(error.code, error.getDescription(), null);
    }
}
