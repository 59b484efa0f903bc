/*
 * Bridges MoPub's adapter configuration to the Five SDK: it reports versions and the network name,
 * converts between a string map of network settings and a FiveAdConfig, initializes the SDK and
 * maps Five error codes to MoPub codes. createFiveNetworkConfigurationFromFiveAdConfig writes the
 * FIVE_* keys that getFiveAdConfigFromNetworkConfiguration later reads back. On the way out the
 * format set goes through toStringAdFormats, and on the way in through parseAdFormatsString.
 * initializeNetwork has to finish before banners load, because the banner event refuses to load
 * while FiveAd is not initialized. The only instance state is a main-thread Handler that is
 * created lazily.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.FiveAdListener;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Keep
public class FiveAdapterConfiguration extends BaseAdapterConfiguration {
    private static final String ADAPTER_VERSION = "1.0.0.0";
    private static final String NETWORK_NAME = "Five";
    public static final String FIVE_AD_FORMAT_KEY = "FIVE_AD_FORMATS";
    public static final String FIVE_APP_ID_KEY = "FIVE_APP_ID";
    public static final String FIVE_SLOT_ID_KEY = "FIVE_SLOT_ID";
    public static final String FIVE_IS_TEST_KEY = "FIVE_IS_TEST";
    /**
     * Appending the identity hash gives each instance its own log tag, so messages from two
     * configuration objects can be told apart.
     */
    private final String TAG = FiveAdapterConfiguration.class.getName() + System.identityHashCode(this);
    /**
     * Created on the first initializeNetwork call that gets past the already-initialized check,
     * then reused for later posts.
     */
    private Handler mainThreadHandler = null;

    @NonNull
    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Nullable
    @Override
    public String getBiddingToken(@NonNull Context context) {
        return null;
    }

    @NonNull
    @Override
    public String getMoPubNetworkName() {
        return NETWORK_NAME.toLowerCase(Locale.US);
    }

    @NonNull
    @Override
    public String getNetworkSdkVersion() {
        // Until FiveAd is initialized the SDK is not queried and this placeholder is returned
        // instead.
        String sdkVersion = "unspecified";

        if (FiveAd.isInitialized()) {
            sdkVersion = Integer.toString(FiveAd.getSdkVersion());
        }

        return sdkVersion;
    }

    private void callOnInitializationSuccess(@NonNull final OnNetworkInitializationFinishedListener listener) {
        listener.onNetworkInitializationFinished(getClass(), MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }

    private void callOnInitializationFailure(@NonNull final OnNetworkInitializationFinishedListener listener) {
        listener.onNetworkInitializationFinished(getClass(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
    }

    @NonNull
    public static Map<String, String> createFiveNetworkConfigurationFromFiveAdConfig(
            @NonNull FiveAdConfig fiveAdConfig) {
        // Values are strings so the map can serve as MoPub network configuration; the test flag
        // becomes "true" or "false", which the reader compares ignoring case.
        Map<String, String> networkConfiguration = new HashMap<String, String>();

        networkConfiguration.put(FIVE_APP_ID_KEY, fiveAdConfig.appId);
        // Formats are stored as a comma-joined list, so {VIDEO_REWARD, IN_FEED} becomes
        // "VIDEO_REWARD,IN_FEED".
        networkConfiguration.put(FIVE_AD_FORMAT_KEY, toStringAdFormats(fiveAdConfig.formats));
        networkConfiguration.put(FIVE_IS_TEST_KEY, fiveAdConfig.isTest ? "true" : "false");

        return networkConfiguration;
    }

    @NonNull
    private static FiveAdConfig getFiveAdConfigFromNetworkConfiguration(@NonNull Map<String, String> networkConfiguration) {
        String appId = networkConfiguration.get(FIVE_APP_ID_KEY);

        // The app id is taken as-is; initializeNetwork checks that the key exists before calling
        // this.
        FiveAdConfig fiveAdConfig = new FiveAdConfig(appId);

        if (networkConfiguration.containsKey(FIVE_AD_FORMAT_KEY)) {
            fiveAdConfig.formats = parseAdFormatsString(networkConfiguration.get(FIVE_AD_FORMAT_KEY));
        } else {
            // With no format key at all, only VIDEO_REWARD is enabled; a key that is present but
            // empty yields an empty set instead.
            fiveAdConfig.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD);
        }
        // A missing key or any value other than "true" (in any case) leaves isTest untouched.
        if (networkConfiguration.containsKey(FIVE_IS_TEST_KEY) &&
                "true".equalsIgnoreCase(networkConfiguration.get(FIVE_IS_TEST_KEY))) {
            fiveAdConfig.isTest = true;
        }

        return fiveAdConfig;
    }

    @NonNull
    private static EnumSet<FiveAdFormat> parseAdFormatsString(@Nullable String formatsString) {
        String className = FiveAdapterConfiguration.class.getName();
        EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
        // Null or empty input logs an error and returns an empty set rather than throwing.
        if (formatsString == null || formatsString.isEmpty()) {
            Log.e(className, "Ad format is empty. You must specify at least one ad format.");
            return formats;
        }
        String[] parts = formatsString.split(",");
        for (String part : parts) {
            // Each comma-separated token is trimmed and upper-cased, so " native , Reward" yields
            // {CUSTOM_LAYOUT, VIDEO_REWARD}; the EnumSet drops duplicates, so
            // "REWARD,INTERSTITIAL" yields a single VIDEO_REWARD.
            String trimmed = part.trim().toUpperCase(Locale.US);
            if (trimmed.equals("CUSTOMLAYOUT") ||
                    trimmed.equals("CUSTOM_LAYOUT") ||
                    trimmed.equals("CUSTOM LAYOUT") ||
                    trimmed.equals("NATIVE")) {
                formats.add(FiveAdFormat.CUSTOM_LAYOUT);
            } else if (trimmed.equals("REWARD") ||
                    trimmed.equals("VIDEOREWARD") ||
                    trimmed.equals("VIDEO_REWARD") ||
                    trimmed.equals("VIDEO REWARD") ||
                    trimmed.equals("INTERSTITIAL")) {
                formats.add(FiveAdFormat.VIDEO_REWARD);
            } else if (trimmed.equals("INFEED") ||
                    trimmed.equals("IN_FEED") ||
                    trimmed.equals("IN FEED")) {
                formats.add(FiveAdFormat.IN_FEED);
            } else if (trimmed.equals("W320H180") ||
                    trimmed.equals("W320_H180") ||
                    trimmed.equals("W320 H180")) {
                formats.add(FiveAdFormat.W320_H180);
            } else {
                // An unknown token is logged with its untrimmed text and skipped, and the
                // remaining tokens are still parsed.
                Log.e(className, "Invalid ad format: " + part);
            }
        }
        return formats;
    }

    @NonNull
    private static String toStringAdFormats(@NonNull EnumSet<FiveAdFormat> formats) {
        ArrayList<String> formatStrings = new ArrayList<String>();

        // EnumSet iterates in enum declaration order, so the joined string's order does not depend
        // on the order in which formats were added.
        for (FiveAdFormat format : formats) {
            switch (format) {
                case CUSTOM_LAYOUT:
                    formatStrings.add("CUSTOM_LAYOUT");
                    break;
                case VIDEO_REWARD:
                    formatStrings.add("VIDEO_REWARD");
                    break;
                case IN_FEED:
                    formatStrings.add("IN_FEED");
                    break;
                case W320_H180:
                    formatStrings.add("W320_H180");
                    break;
            }
        }

        // An empty set joins to an empty string, which parseAdFormatsString turns back into an
        // empty set.
        return TextUtils.join(",", formatStrings);
    }

    @Override
    public void initializeNetwork(@NonNull final Context context,
                                  @Nullable final Map<String, String> networkConfiguration,
                                  @NonNull final OnNetworkInitializationFinishedListener listener) {
        // If SDK is already initialized, report success right away.
        if (FiveAd.isInitialized()) {
            callOnInitializationSuccess(listener);
            return;
        }
        // The handler is bound to the main looper, so the SDK initialization below runs on the UI
        // thread whatever thread calls this method.
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }
        // Without a config map or an app id there is nothing to initialize with, so failure is
        // reported synchronously.
        if (networkConfiguration == null || !networkConfiguration.containsKey(FIVE_APP_ID_KEY)) {
            Log.w(TAG, "Failed to initialize Five SDK via MoPub");
            callOnInitializationFailure(listener);
            return;
        }
        // The config is built on the calling thread; only the SDK call and the success callback
        // are deferred.
        final FiveAdConfig config = getFiveAdConfigFromNetworkConfiguration(networkConfiguration);
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted task because an initialization may have
                // completed between posting and running; success is reported in both cases.
                if (!FiveAd.isInitialized()) {
                    FiveAd.initialize(context, config);
                }
                callOnInitializationSuccess(listener);
            }
        });
    }

    /**
     * Translates Five SDK error codes into the MoPub codes passed to the custom events' failure
     * callbacks; any value not listed maps to UNSPECIFIED.
     */
    public static MoPubErrorCode getMoPubErrorCode(FiveAdListener.ErrorCode ec) {
        switch (ec) {
            case NETWORK_ERROR:
                return MoPubErrorCode.NETWORK_INVALID_STATE;
            case NO_FILL:
                return MoPubErrorCode.NO_FILL;
            case BAD_APP_ID:
                return MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
            case BAD_SLOT_ID:
                return MoPubErrorCode.MISSING_AD_UNIT_ID;
            case SUPPRESSED:
                return MoPubErrorCode.CANCELLED;
            case NO_CACHED_AD:
                return MoPubErrorCode.NETWORK_NO_FILL;
            case PLAYER_ERROR:
                return MoPubErrorCode.VIDEO_PLAYBACK_ERROR;
            case INVALID_STATE:
            case STORAGE_ERROR:
            case UNSUPPORTED_OS_VERSION:
            case INTERNAL_ERROR:
            case CONTENT_UNAVAILABLE:
                return MoPubErrorCode.INTERNAL_ERROR;
            default:
                return MoPubErrorCode.UNSPECIFIED;
        }
    }
}
