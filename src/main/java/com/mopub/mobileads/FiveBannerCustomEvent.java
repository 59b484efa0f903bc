/*
 * Shows a Five custom-layout ad as a MoPub banner. load reads the slot id from the ad's extras,
 * creates a FiveAdCustomLayout, registers this object as its listener and starts an asynchronous
 * load. The Five callbacks then drive MoPub's load and interaction listeners. Automatic tracking
 * is switched off, so clicks are forwarded by hand, and the impression is reported at most once
 * per instance from the start and image-impression callbacks. onInvalidate detaches the view and
 * drops it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdCustomLayout;
import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdListener;
import com.elvovia.ad.FiveAdState;
import com.mopub.common.LifecycleListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.util.Views;

import java.util.Map;

@Keep
public class FiveBannerCustomEvent extends BaseAd implements FiveAdListener {
    private static final String ADAPTER_NAME = FiveBannerCustomEvent.class.getSimpleName();
    /**
     * Set by load and used as the log identifier by every callback; null before load or when the
     * extras lack the slot key.
     */
    private String lateFiveSlotId;
    /**
     * Serves both as the view handed to MoPub and as the source of load state for isReady; null
     * before load creates it and again after onInvalidate.
     */
    private FiveAdCustomLayout lateFiveAd;
    /**
     * Guards only the lazy creation of the lifecycle listener.
     */
    private final Object lock = new Object();
    @Nullable
    private FiveLifecycleListener mLifecycleListener;
    /**
     * Latches after the first reported impression so that later start or image callbacks do not
     * report again.
     */
    private boolean mIsImpressed = false;

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity activity, @NonNull AdData adData) throws Exception {
        // The SDK is expected to be initialized through FiveAdapterConfiguration; this event
        // signals a missing initialization by throwing rather than initializing the SDK itself.
        if (!FiveAd.isInitialized()) {
            throw new Exception("Five SDK has not been initialized yet");
        }
        return true;
    }

    @Override
    protected void load(@NonNull Context context, @NonNull AdData adData) {
        Map<String, String> extras = adData.getExtras();
        lateFiveSlotId = extras.get(FiveAdapterConfiguration.FIVE_SLOT_ID_KEY);
        // A missing slot id fails the load at once, before any Five ad object is created.
        if (lateFiveSlotId == null) {
            MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "error", "Extras should contain " + FiveAdapterConfiguration.FIVE_SLOT_ID_KEY);
            mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Disabled because impressions come from Five callbacks through logImpression and clicks
        // from onFiveAdClick rather than from MoPub's own tracking.
        setAutomaticImpressionAndClickTracking(false);
        lateFiveAd = new FiveAdCustomLayout(context, lateFiveSlotId);
        lateFiveAd.setListener(this);
        // The outcome arrives later through onFiveAdLoad or onFiveAdError on this listener.
        lateFiveAd.loadAdAsync();
    }

    @Override
    public View getAdView() {
        return lateFiveAd;
    }

    @Override
    protected void onInvalidate() {
        if (lateFiveAd != null) {
            Views.removeFromParent(lateFiveAd);
            lateFiveAd = null;
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        synchronized (lock) {
            // Creating the listener under the lock means concurrent callers share one instance.
            if (mLifecycleListener == null) {
                mLifecycleListener = new FiveLifecycleListener();
            }
        }
        return mLifecycleListener;
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        // Falls back to an empty string because the return value is declared non-null.
        return lateFiveSlotId == null ? "" : lateFiveSlotId;
    }

    protected boolean isReady() {
        if (lateFiveAd == null) {
            return false;
        }
        // True only while the Five ad reports LOADED; every other state counts as not ready.
        return (lateFiveAd.getState() == FiveAdState.LOADED);
    }

    // FiveAdListener
    @Override
    public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "load");
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.LOAD_SUCCESS, ADAPTER_NAME);
        if (mLoadListener != null) {
            mLoadListener.onAdLoaded();
        }
    }

    @Override
    public void onFiveAdError(@NonNull FiveAdInterface fiveAdInterface, FiveAdListener.ErrorCode ec) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "error", ec.name(), ec.toInt());
        // The ad's state decides who hears about the error: once the ad is loaded it is a show
        // failure for the interaction listener, otherwise it fails the pending load.
        if (isReady()) {
            // After being loaded
            MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.SHOW_FAILED, ADAPTER_NAME);
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(FiveAdapterConfiguration.getMoPubErrorCode(ec));
            }
        } else {
            // Before being loaded
            MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.LOAD_FAILED, ADAPTER_NAME);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadFailed(FiveAdapterConfiguration.getMoPubErrorCode(ec));
            }
        }
    }

    @Override
    public void onFiveAdClick(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "click");
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CLICKED, ADAPTER_NAME);
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onFiveAdClose(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "close");
    }

    @Override
    public void onFiveAdStart(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "start");
        // Reports the impression through logImpression, which ignores repeats.
        logImpression();
    }

    @Override
    public void onFiveAdPause(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "pause");
    }

    @Override
    public void onFiveAdResume(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "resume");
    }

    @Override
    public void onFiveAdViewThrough(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "view through");
    }

    @Override
    public void onFiveAdReplay(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "replay");
    }

    @Override
    public void onFiveAdImpressionImage(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "impression image");
        // Image creatives report their impression here; whichever of this and onFiveAdStart fires
        // first is the one that counts.
        logImpression();
    }

    @Override
    public void onFiveAdStall(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "stall");
    }

    @Override
    public void onFiveAdRecover(@NonNull FiveAdInterface fiveAdInterface) {
        MoPubLog.log(lateFiveSlotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "recover");

    }

    private void logImpression() {
        // While no interaction listener is attached the flag stays unset, so a later callback can
        // still report the impression.
        if (!mIsImpressed && mInteractionListener != null) {
            mIsImpressed = true;
            mInteractionListener.onAdImpression();
        }

    }
}
