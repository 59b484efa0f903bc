/*
 * Connects the SDK to the OMID measurement library, which it reaches only through OmidReflector;
 * each step is skipped when OmidReflector.available is false. onMediaConfig records the JS library
 * URL and queues a download into Storage when the script is not stored yet. createSession later
 * loads that stored script and builds, in order, the partner, the verification resources, the
 * session context, the configuration, the ad session and the event objects. Reflective calls
 * return HttpResults: during session creation a failure aborts and is logged, elsewhere it is only
 * logged.
 */
package com.elvovia.ad.internal.omid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.FiveAd;
import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.bgtask.OmidJsLibDownloadTask;
import com.elvovia.ad.internal.bgtask.WorkerPool;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.storage.Storage;
import com.elvovia.ad.internal.util.HttpResult;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Uses the OMID library through OmidReflector when it is present, and does nothing otherwise. */
public class OmidManager {
    @NonNull public final Context context;
    @NonNull public final Storage storage;
    @NonNull public final WorkerPool workerPool;
    @NonNull public final HttpClient httpClient;
    @NonNull public final Logger logger;
    /**
     * The partner version is the SDK version number written as a decimal string.
     */
    @NonNull public final OmidPartner partner =
            new OmidPartner("Elvovia", Integer.toString(FiveAd.getSdkVersion()));
    /** Set once the media config names the OMID JS library. */
    @Nullable
    public volatile String omidJsUrl;

    public OmidManager(
            @NonNull Context context,
            @NonNull Storage storage,
            @NonNull WorkerPool workerPool,
            @NonNull HttpClient httpClient,
            @NonNull Logger logger) {
        this.context = context;
        this.storage = storage;
        this.workerPool = workerPool;
        this.httpClient = httpClient;
        this.logger = logger;
    }

    /**
     * Activates the library with the app context; a failed reflective call is logged, not thrown.
     */
    public void activate() {
        if (OmidReflector.available) {
            check(OmidReflector.invokeMethod(OmidReflector.activateMethod, void.class, null, context));
        }
    }

    /** The OMID library's version, or null without it. */
    @Nullable
    public String getAppVersion() {
        if (!OmidReflector.available) {
            return null;
        }
        return OmidReflector.invokeMethod(OmidReflector.getVersionMethod, String.class, null).value;
    }

    @NonNull
    public OmidPartner getPartner() {
        return partner;
    }

    /** Downloads the OMID JS library the config names, unless it is stored already. */
    public void onMediaConfig(@NonNull MediaConfig mediaConfig) {
        String url = mediaConfig.omidJsUrl;
        // The URL is recorded even when the library is absent or the URL is null, so createSession
        // always sees the latest config's value.
        omidJsUrl = url;
        // storage.load(url), keyed by the URL itself, works as the check that the script is
        // already downloaded. createSession reads the script back with the same key.
        if (OmidReflector.available && url != null && storage.load(url) == null) {
            workerPool.enqueue(new OmidJsLibDownloadTask(url, httpClient, storage, logger));
        }
    }

    /** A session for the ad, or null without the library or before its JS is stored. */
    @Nullable
    public OmidSession createSession(@NonNull AdData ad) {
        String url = omidJsUrl;
        // js stays null until the download task has stored the script, or when no URL was
        // configured, and then no session is made.
        String js = (OmidReflector.available && url != null) ? storage.load(url) : null;
        if (js == null) {
            return null;
        }
        try {
            // value() turns a failed or null reflective result into an IllegalStateException,
            // which the catch below handles.
            Object omidPartner = value(OmidReflector.invokeMethod(OmidReflector.createPartnerMethod,
                    OmidReflector.partnerClass, null, partner.name, partner.version));
            List<Object> resources = new ArrayList<>();
            // Each verification yields one resource. Without params only the URL goes to the
            // factory; with params the vendor, URL and params do. new URL may throw
            // MalformedURLException, which is also caught below.
            for (AdData.OmidVerification v : ad.omidVerifications) {
                resources.add(value(v.params == null
                        ? OmidReflector.invokeMethod(
                                OmidReflector.createVerificationScriptResourceWithoutParametersMethod,
                                OmidReflector.verificationScriptResourceClass, null, new URL(v.url))
                        : OmidReflector.invokeMethod(
                                OmidReflector.createVerificationScriptResourceWithParametersMethod,
                                OmidReflector.verificationScriptResourceClass, null,
                                v.vendor, new URL(v.url), v.params)));
            }
            Object sessionContext = value(OmidReflector.invokeMethod(
                    OmidReflector.createNativeAdSessionContextMethod, OmidReflector.adSessionContextClass,
                    null, omidPartner, js, resources, null, null));
            // A movie is measured as video, with the native side owning media events, and also
            // gets a MediaEvents object. Any other creative is measured as native display with no
            // media events owner and no MediaEvents.
            boolean movie = ad.creativeType == CreativeType.MOVIE;
            Object configuration = value(OmidReflector.createAdSessionConfiguration(
                    movie ? OmidReflector.videoCreativeType : OmidReflector.nativeDisplayCreativeType,
                    OmidReflector.viewableImpressionType,
                    OmidReflector.nativeOwner,
                    movie ? OmidReflector.nativeOwner : OmidReflector.noneOwner,
                    false));
            Object adSession = value(OmidReflector.invokeMethod(OmidReflector.createAdSessionMethod,
                    OmidReflector.adSessionClass, null, configuration, sessionContext));
            Object adEvents = value(OmidReflector.invokeMethod(OmidReflector.createAdEventsMethod,
                    OmidReflector.adEventsClass, null, adSession));
            Object mediaEvents = movie ? value(OmidReflector.invokeMethod(
                    OmidReflector.createMediaEventsMethod, OmidReflector.mediaEventsClass, null, adSession))
                    : null;
            return new OmidSession(adSession, adEvents, mediaEvents, logger);
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }

    @NonNull
    private static Object value(@NonNull HttpResult<?> result) {
        // A successful call with a null value is rejected too, because each object here feeds the
        // next step.
        if (!result.isSuccess || result.value == null) {
            throw new IllegalStateException(
                    result.error != null ? result.error.getDescription() : "no OMID object");
        }
        return result.value;
    }

    private void check(@NonNull HttpResult<?> result) {
        if (!result.isSuccess) {
            logger.logError(result.error);
        }
    }
}
