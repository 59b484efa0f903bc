/*
 * Drives the MoPub adapter classes end to end under Robolectric and prints every callback they
 * report. The single test calls initializeNetwork once without an app id, then starts the ad
 * server stub and FiveAd through Host.server, then calls initializeNetwork again with Host.APP_ID.
 * It then loads banners for an image slot, an unknown slot and no slot, loads and renders a native
 * ad, and plays a movie banner past its end. Last, it sends a media user attribute and lists every
 * request the stub recorded. Each load blocks in Host.waitUntil, which runs the main looper until
 * a flag or a loaded object appears, so the steps run strictly one after another. Device time
 * moves only through Host.advance.
 */
package com.elvovia.example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAd;
import com.elvovia.adserver.AdServerStub;
import com.iab.omid.library.linecorp1.OmidCalls;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdLifecycleListener;
import com.mopub.mobileads.FiveAdapterConfiguration;
import com.mopub.mobileads.FiveBannerCustomEvent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.FiveNativeAd;
import com.mopub.nativeads.FiveNativeAdRenderer;
import com.mopub.nativeads.FiveNativeCustomEvent;
import com.mopub.nativeads.FiveViewBinder;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of a run, as the MoPub SDK does it: initializes the adapter, loads banners and a
 * native ad against the ad server stand-in, shows, plays and taps them, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /** Prints every banner callback of MoPub's, with the banner's name. */
    static final class BannerListener
            implements AdLifecycleListener.LoadListener, AdLifecycleListener.InteractionListener {
        /**
         * Used only to label printed lines.
         */
        final String name;
        /**
         * Set by any callback, success or failure; loadBanner waits on it, so a load counts as
         * finished at its first callback of any kind.
         */
        boolean done;

        BannerListener(String name) {
            this.name = name;
        }

        @Override public void onAdLoaded() { print("onAdLoaded"); }
        @Override public void onAdLoadFailed(@NonNull MoPubErrorCode code) { print("onAdLoadFailed " + code); }
        @Override public void onAdFailed(@NonNull MoPubErrorCode code) { print("onAdFailed " + code); }
        @Override public void onAdClicked() { print("onAdClicked"); }
        @Override public void onAdImpression() { print("onAdImpression"); }

        void print(String event) {
            done = true;
            System.out.println("MoPub banner " + name + ": " + event);
        }
    }

    @Test
    public void run() throws Exception {
        FiveAdapterConfiguration adapter = new FiveAdapterConfiguration();
        // The empty map has no FIVE_APP_ID_KEY entry; the callback prints whatever code the
        // adapter reports for that case.
        adapter.initializeNetwork(RuntimeEnvironment.getApplication(), new HashMap<>(),
                (cls, code) -> System.out.println("initializeNetwork without app id: " + code));
        // Host.server starts the stub and initializes FiveAd only on its first call; later calls
        // return the same stub.
        AdServerStub server = Host.server();
        System.out.println("ad server stand-in at " + server.baseUrl());
        adapter.initializeNetwork(RuntimeEnvironment.getApplication(),
                Collections.singletonMap(FiveAdapterConfiguration.FIVE_APP_ID_KEY, Host.APP_ID),
                (cls, code) -> System.out.println("initializeNetwork with app id: " + code));
        Activity activity = Host.activity();

        FiveBannerCustomEvent banner = loadBanner(activity, "banner-image");
        // Putting the banner's view in the activity gives it a window and a size, so its
        // visibility can be measured.
        activity.setContentView(banner.getAdView());
        // The casts expect a ViewGroup whose first child is an ImageView holding a bitmap;
        // otherwise Host.size throws.
        System.out.println("banner shows its creative: "
                + Host.size((ImageView) ((ViewGroup) banner.getAdView()).getChildAt(0)));
        // 2500 ms of device time is 25 ticks of 100 ms in Host.advance, which lets the 100 ms
        // measure loop run about 25 times while the banner is on screen.
        Host.advance(2500);
        // The 200 ms after the tap let posted callbacks and queued beacon work run.
        banner.getAdView().performClick();
        Host.advance(200);
        // An unknown slot id and a missing slot id drive the failure paths; these two banners are
        // never put on screen.
        loadBanner(activity, "no-such-slot");
        loadBanner(activity, null);

        FiveNativeAd nativeAd = loadNative(activity);
        renderNative(activity, nativeAd);

        FiveBannerCustomEvent movie = loadBanner(activity, "banner-movie");
        activity.setContentView(movie.getAdView());
        // MOVIE_DURATION_MS plus 500 is 4500 ms, so playback can pass the 4000 ms length that Host
        // makes the media player report.
        Host.advance(Host.MOVIE_DURATION_MS + 500);
        // Replacing the content view detaches the movie banner's view from the window; the next
        // 200 ms let the detach handling and queued work run.
        activity.setContentView(new View(activity));
        Host.advance(200);
        System.out.println("OMID calls recorded by the stand-in: " + OmidCalls.snapshot());

        // This call only queues a task. The test waits first for one /attribute request at the
        // stub and then for storage to hold the value, because the value is kept only once the
        // server accepts it.
        FiveAd.setMediaUserAttribute("age_group", "30s");
        Host.waitForRequests("/attribute", 1);
        Host.waitUntil(() -> FiveAd.getInstance().storage.getMediaUserAttribute("age_group") != null);
        System.out.println("kept media user attribute age_group="
                + FiveAd.getInstance().storage.getMediaUserAttribute("age_group"));

        // Half a second of real time lets worker threads finish sending before the request list is
        // read.
        Thread.sleep(500);
        System.out.println("the ad server stand-in recorded:");
        for (AdServerStub.Request request : server.requests()) {
            System.out.println("  " + request);
        }
    }

    /**
     * Loads one banner with the slot id in the extras, or with no FIVE_SLOT_ID_KEY entry when
     * slotId is null, and blocks until the first callback. It returns the event even after a
     * failure. One listener serves as both the load listener and the interaction listener.
     */
    @NonNull
    private static FiveBannerCustomEvent loadBanner(@NonNull Activity activity, @Nullable String slotId)
            throws InterruptedException {
        String name = slotId == null ? "without FIVE_SLOT_ID" : slotId;
        BannerListener listener = new BannerListener(name);
        Map<String, String> extras = new HashMap<>();
        if (slotId != null) {
            extras.put(FiveAdapterConfiguration.FIVE_SLOT_ID_KEY, slotId);
        }
        FiveBannerCustomEvent banner = new FiveBannerCustomEvent();
        banner.internalLoad(activity, new AdData(extras), listener, listener);
        Host.waitUntil(() -> listener.done);
        return banner;
    }

    @NonNull
    private static FiveNativeAd loadNative(@NonNull Activity activity) throws InterruptedException {
        // A one-element array lets the anonymous listener hand the ad back to this method.
        FiveNativeAd[] loaded = new FiveNativeAd[1];
        Map<String, String> extras =
                Collections.singletonMap(FiveAdapterConfiguration.FIVE_SLOT_ID_KEY, "native-image");
        new FiveNativeCustomEvent().internalLoadNativeAd(activity,
                new CustomEventNative.CustomEventNativeListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull BaseNativeAd ad) {
                        loaded[0] = (FiveNativeAd) ad;
                    }

                    @Override
                    public void onNativeAdFailed(@NonNull NativeErrorCode code) {
                        System.out.println("MoPub native: onNativeAdFailed " + code);
                    }
                }, new HashMap<>(), extras);
        // Waits only for a loaded ad; after onNativeAdFailed, loaded[0] stays null and waitUntil
        // throws its timeout AssertionError after ten seconds.
        Host.waitUntil(() -> loaded[0] != null);
        System.out.println("MoPub native: onNativeAdLoaded title=" + loaded[0].getTitle()
                + " text=" + loaded[0].getText() + " cta=" + loaded[0].getCallToAction()
                + " sponsored=" + loaded[0].getSponsored());
        return loaded[0];
    }

    /**
     * Binds the native ad into R.layout.native_ad through FiveNativeAdRenderer and shows it. It
     * waits until both icons have bitmaps, prints the bound texts and sizes, then taps the
     * call-to-action view.
     */
    private static void renderNative(@NonNull Activity activity, @NonNull FiveNativeAd ad)
            throws InterruptedException {
        ad.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override public void onAdImpressed() { System.out.println("MoPub native: onAdImpressed"); }
            @Override public void onAdClicked() { System.out.println("MoPub native: onAdClicked"); }
        });
        ViewBinder binder = new ViewBinder.Builder(R.layout.native_ad)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .callToActionId(R.id.native_cta)
                .iconImageId(R.id.native_icon)
                .privacyInformationIconImageId(R.id.native_privacy_icon)
                .sponsoredTextId(R.id.native_sponsored)
                .build();
        FiveNativeAdRenderer renderer = new FiveNativeAdRenderer(
                new FiveViewBinder.Builder(binder).setVideoViewContainerId(R.id.native_video_container).build());
        View view = renderer.createAdView(activity, null);
        renderer.renderAdView(view, ad);
        activity.setContentView(view);
        ImageView icon = view.findViewById(R.id.native_icon);
        ImageView privacy = view.findViewById(R.id.native_privacy_icon);
        // The icons arrive asynchronously; Host.size would throw if it read a drawable that is not
        // set yet.
        Host.waitUntil(() -> icon.getDrawable() != null && privacy.getDrawable() != null);
        System.out.println("rendered native ad: title=" + Host.text(view, R.id.native_title)
                + " text=" + Host.text(view, R.id.native_text) + " cta=" + Host.text(view, R.id.native_cta)
                + " sponsored=" + Host.text(view, R.id.native_sponsored)
                + " icon=" + Host.size(icon) + " privacy icon=" + Host.size(privacy));
        // The ad stays on screen for 300 ms before the tap, then 200 ms pass for the click's
        // callbacks and beacon.
        Host.advance(300);
        view.findViewById(R.id.native_cta).performClick();
        Host.advance(200);
    }
}
