/*
 * Turns ad requests into the context objects that later stages need. A request starts as a
 * ContextInfo with a fresh id. createRequestContext then checks it against the media config in the
 * shared ad cache and collects candidate ads, giving an AdRequest or an AdError. createLoadContext
 * binds a handle's ad to that request as a LoadedAd. Every failure comes back as a failed
 * HttpResult, not an exception, and the cache, storage, OMID manager and clock are injected once
 * and shared by all calls.
 */
package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.internal.AdCandidate;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.LoadOptions;
import com.elvovia.ad.internal.cache.AdCache;
import com.elvovia.ad.internal.cache.CacheContext;
import com.elvovia.ad.internal.omid.OmidManager;
import com.elvovia.ad.internal.omid.OmidSession;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.media_config.SlotConfig;
import com.elvovia.ad.internal.storage.Storage;
import com.elvovia.ad.internal.util.Clock;
import com.elvovia.ad.internal.util.HttpResult;

import java.util.List;
import java.util.UUID;

public class AdContextManager {
    @NonNull
    public final FiveAdConfig config;

    @NonNull
    public final AdCache adCache;
    @NonNull
    public final Storage storage;
    @NonNull
    public final OmidManager omidManager;
    @NonNull
    public final Clock clock;

    public AdContextManager(
            @NonNull FiveAdConfig config,
            @NonNull AdCache adCache,
            @NonNull Storage storage,
            @NonNull OmidManager omidManager,
            @NonNull Clock clock) {

        this.config = config;
        this.adCache = adCache;
        this.storage = storage;
        this.omidManager = omidManager;
        this.clock = clock;
    }

    /**
     * Each call draws a random UUID string as the request id, so repeated requests for the same
     * slot and format still get distinct ids; the app id comes from the config.
     */
    @NonNull
    public ContextInfo createAdRequest(@NonNull String slotId,
                                @NonNull FiveAdFormat adFormat,
                                boolean isLoadOp,
                                boolean isVideoAutoPlay) {
        return new ContextInfo(
                UUID.randomUUID().toString(),
                this.config.appId,
                slotId,
                adFormat,
                isLoadOp,
                isVideoAutoPlay
        );
    }

    @NonNull
    public HttpResult<AdRequest> createRequestContext(
            @NonNull ContextInfo request,
            @NonNull LoadOptions loadOptions) {

        // The time is read once and used both for candidate lookup and as the request's start
        // time, so both see the same instant.
        long currentTime = this.clock.now();

        CacheContext cacheContext = this.adCache.getCacheContext();
        // Candidates are looked up before the media config is checked, so this lookup runs even
        // when the call then fails.
        List<AdCandidate> adCandidates = cacheContext.adStore.findCandidates(request, this.storage, loadOptions, currentTime);

        if (cacheContext.mediaConfig == null) {
            return HttpResult.failure(new AdError(
                    ErrorCode.EMPTY_MEDIA_CONFIG,
                    "media config is empty"));
        }

        // The last matching slot configuration wins.
        SlotConfig slotConfig = null;
        // Both the format and the slot id must match. For example, if the first and third configs
        // both have slot id "a" and list the requested format, the third is kept.
        for (SlotConfig c : cacheContext.mediaConfig.slotConfigs) {
            if (c.adFormats.contains(request.adFormat)) {
                if (c.slotId.equals(request.slotId)) {
                    slotConfig = c;
                }
            }
        }
        if (slotConfig == null) {
            return HttpResult.failure(new AdError(
                    ErrorCode.BAD_SLOT_ID,
                    "config for slot id " + request.slotId + " is not found"
            ));
        }

        // Native requests are refused when the matched slot config disallows the native API;
        // non-native requests skip this check.
        if (request.isNative && !slotConfig.nativeApiAllowed) {
            return HttpResult.failure(new AdError(
                    ErrorCode.LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED
            ));
        }

        // Client info is rebuilt from the OMID manager on each call, with a fixed SDK name string.
        return HttpResult.success(new AdRequest(
                request,
                cacheContext.mediaConfig,
                slotConfig,
                cacheContext,
                adCandidates,
                new AdClientInfo(
                        this.omidManager.getAppVersion(),
                        this.omidManager.getPartner(),
                        "Sampleads1"),
                currentTime));
    }

    @NonNull
    public HttpResult<LoadedAd> createLoadContext(
            @NonNull AdHandle handle,
            @NonNull AdRequest request,
            boolean allowNative) {
        OmidSession omidSession = this.omidManager.createSession(handle.ad);
        // The format config is looked up in the ad for the request's slot id; a null result means
        // the ad carries no config for that slot, and loading fails.
        FormatConfig formatConfig = AdData.findFormatConfig(handle.ad, request.request.slotId);
        if (formatConfig == null) {
            return HttpResult.failure(new AdError(
                    ErrorCode.LOAD_AD_ERROR_FAIL_TO_GET_CONFIG_FROM_AD_TOKEN));
        }
        // Media and slot config come from the AdRequest rather than the cache, so the loaded ad
        // reflects the configuration seen when the request was built.
        return HttpResult.success(new LoadedAd(
                handle,
                request.mediaConfig,
                request.slotConfig,
                formatConfig,
                request.request,
                omidSession,
                allowNative
        ));
    }

    @NonNull
    public AdContextHolder createBaseContext() {
        // Unlike createRequestContext, this does no slot lookup and cannot fail.
        return new AdContextHolder(
                this.adCache.getCacheContext(),
                new AdClientInfo(
                        this.omidManager.getAppVersion(),
                        this.omidManager.getPartner(),
                        "Sampleads1"
                )
        );
    }
}
