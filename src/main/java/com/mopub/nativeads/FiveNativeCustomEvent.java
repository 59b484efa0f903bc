/*
 * Bridges the Five SDK's native ad into MoPub's custom event flow. loadNativeAd reads the slot id
 * from the server extras, creates a FiveAdNative with this object as its listener and starts an
 * asynchronous load. The SDK then reports back through the FiveAdListener callbacks. On load
 * success a FiveNativeAd wrapper is created and passed to the MoPub listener, and its
 * AdEventNotifier is kept so later click and impression callbacks can be forwarded. The isLoaded
 * and isImpressed flags track load state for error handling and limit impression reports to one
 * per instance.
 */
package com.mopub.nativeads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdListener;
import com.elvovia.ad.FiveAdNative;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.logging.MoPubLog.AdapterLogEvent;
import com.mopub.mobileads.FiveAdapterConfiguration;

import java.util.Map;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CLICKED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_SUCCESS;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_FAILED;

public class FiveNativeCustomEvent extends CustomEventNative implements FiveAdListener {
    private static final String ADAPTER_NAME = "FiveNativeCustomEvent";
    /**
     * Read from the server extras in loadNativeAd and passed as the first argument of every
     * callback's log call.
     */
    private String lateSlotId;
    private FiveAdNative lateFiveAd;
    private CustomEventNativeListener lateNativeListener;
    private FiveNativeAd.AdEventNotifier lateAdEventNotifier;
    /**
     * Separates an error during loading, which fails the MoPub request, from an error after the ad
     * was delivered, which is only logged.
     */
    private boolean isLoaded = false;
    /**
     * Guards logImpression so the impression is reported at most once, whichever of the start or
     * image impression callbacks comes first.
     */
    private boolean isImpressed = false;

    @Override
    protected void loadNativeAd(@NonNull final Context context,
                                @NonNull final CustomEventNativeListener customEventNativeListener,
                                @NonNull final Map<String, Object> localExtras,
                                @NonNull final Map<String, String> serverExtras) {
        lateSlotId = serverExtras.get(FiveAdapterConfiguration.FIVE_SLOT_ID_KEY);
        // Without a slot id no SDK object is created; the request fails at once with a
        // configuration error and no SDK callback will follow.
        if (lateSlotId == null) {
            NativeErrorCode code =
                    NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR;
            customEventNativeListener.onNativeAdFailed(code);
            MoPubLog.log(AdapterLogEvent.LOAD_FAILED, ADAPTER_NAME, code);
            MoPubLog.log(AdapterLogEvent.CUSTOM, ADAPTER_NAME, "server extras should contain FIVE_SLOT_ID");
            return;
        }

        // Both listeners are stored before loadAdAsync starts, so the load result callbacks find
        // them in place.
        lateFiveAd = new FiveAdNative(context, lateSlotId);
        lateNativeListener = customEventNativeListener;
        lateFiveAd.setListener(this);
        lateFiveAd.loadAdAsync();
        MoPubLog.log(lateSlotId, LOAD_ATTEMPTED, ADAPTER_NAME);
    }

    @Override
    public void onFiveAdLoad(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "load");
        MoPubLog.log(lateSlotId, LOAD_SUCCESS, ADAPTER_NAME);
        isLoaded = true;

        // The notifier is taken before the ad goes to MoPub, so click and impression callbacks
        // have a target once the ad is shown.
        FiveNativeAd fnAd = new FiveNativeAd(lateFiveAd);
        lateAdEventNotifier = fnAd.getEventNotifier();
        lateNativeListener.onNativeAdLoaded(fnAd);
    }

    @Override
    public void onFiveAdError(@NonNull FiveAdInterface fai, @NonNull ErrorCode errorCode) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "error" +
                " [code: " + errorCode.toInt() + ", name: " + errorCode.name() + "]");
        // Before a successful load the error fails the request with a mapped code; afterwards only
        // SHOW_FAILED is logged and the MoPub listener hears nothing.
        if (isLoaded) {
            MoPubLog.log(lateSlotId, SHOW_FAILED, ADAPTER_NAME);
        } else {
            MoPubLog.log(lateSlotId, LOAD_FAILED, ADAPTER_NAME);
            lateNativeListener.onNativeAdFailed(toNativeErrorCode(errorCode));
        }
    }

    /**
     * Maps SDK error codes onto MoPub's native codes by category; for example, both NO_CACHED_AD
     * and SUPPRESSED become EMPTY_AD_RESPONSE, and any code not listed falls through to
     * UNSPECIFIED.
     */
    private static NativeErrorCode toNativeErrorCode(ErrorCode errorCode) {
        switch (errorCode) {
            case NO_CACHED_AD:
            case SUPPRESSED:
                return NativeErrorCode.EMPTY_AD_RESPONSE;
            case NO_FILL:
                return NativeErrorCode.NETWORK_NO_FILL;
            case NETWORK_ERROR:
                return NativeErrorCode.CONNECTION_ERROR;
            case PLAYER_ERROR:
                return NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR;
            case BAD_APP_ID:
            case BAD_SLOT_ID:
            case UNSUPPORTED_OS_VERSION:
                return NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR;
            case CONTENT_UNAVAILABLE:
            case STORAGE_ERROR:
            case INVALID_STATE:
            case INTERNAL_ERROR:
                return NativeErrorCode.NETWORK_INVALID_STATE;
            default:
                return NativeErrorCode.UNSPECIFIED;
        }
    }

    @Override
    public void onFiveAdClick(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "click");
        MoPubLog.log(lateSlotId, CLICKED, ADAPTER_NAME);
        lateAdEventNotifier.notifyAdClicked();
    }

    @Override
    public void onFiveAdClose(@NonNull FiveAdInterface fai) {
        // Close, pause, resume, view-through, replay, stall and recover are only logged and change
        // no state.
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "close");
    }

    @Override
    public void onFiveAdStart(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "start");
        // Video start and image impression both count as the impression, and logImpression reports
        // only the first of them.
        logImpression();
    }

    @Override
    public void onFiveAdPause(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "pause");
    }

    @Override
    public void onFiveAdResume(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "resume");
    }

    @Override
    public void onFiveAdViewThrough(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "view through");
    }

    @Override
    public void onFiveAdReplay(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "replay");
    }

    @Override
    public void onFiveAdImpressionImage(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "impression image");
        logImpression();
    }

    @Override
    public void onFiveAdStall(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "stall");
    }

    @Override
    public void onFiveAdRecover(@NonNull FiveAdInterface fai) {
        MoPubLog.log(lateSlotId, CUSTOM, ADAPTER_NAME, "recover");
    }

    private void logImpression() {
        if (! isImpressed) {
            isImpressed = true;
            lateAdEventNotifier.notifyAdImpressed();
        }
    }
}
