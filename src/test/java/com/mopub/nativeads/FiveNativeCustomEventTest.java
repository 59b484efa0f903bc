/*
 * Robolectric tests of the native custom event and its renderer. The test class serves as the
 * native load listener, and it adds either the loaded BaseNativeAd or the failure code to heard.
 * It also serves as the ad's event listener, which counts clicks in a separate field. The load
 * helper returns the first entry that the load adds. The first test binds layout ids through
 * ViewBinder, adds a video container through FiveViewBinder, and renders the same ad twice into
 * one view. It then checks the texts, the video child, the image sizes and that one tap on the
 * call-to-action gives one click. The second test checks the two failure codes.
 */
package com.mopub.nativeads;

import static com.mopub.mobileads.FiveAdapterConfiguration.FIVE_SLOT_ID_KEY;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elvovia.example.Host;
import com.elvovia.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiveNativeCustomEventTest
        implements CustomEventNative.CustomEventNativeListener, BaseNativeAd.NativeEventListener {
    /**
     * Holds ad objects and error codes mixed together, in the order they were heard.
     */
    private final List<Object> heard = new ArrayList<>();
    private int clicks;

    /** A native ad loads with its texts, renders (twice) into the layout and reports one click per tap. */
    @Test
    public void loadRenderAndClick() throws Exception {
        Activity activity = Host.activity();
        // If the load failed, the entry is a NativeErrorCode and this cast throws.
        FiveNativeAd ad = (FiveNativeAd) load("native-image");
        // Without this listener, onAdClicked would not be called and clicks would stay at zero.
        ad.setNativeEventListener(this);
        ViewBinder binder = new ViewBinder.Builder(R.layout.native_ad).titleId(R.id.native_title)
                .textId(R.id.native_text).callToActionId(R.id.native_cta).iconImageId(R.id.native_icon)
                .privacyInformationIconImageId(R.id.native_privacy_icon).sponsoredTextId(R.id.native_sponsored)
                .build();
        FiveNativeAdRenderer renderer = new FiveNativeAdRenderer(
                new FiveViewBinder.Builder(binder).setVideoViewContainerId(R.id.native_video_container).build());
        // A null parent is passed, so the view is created without being attached to anything.
        View view = renderer.createAdView(activity, null);
        renderer.renderAdView(view, ad);
        // The second render into the same view checks that rendering again does not add a second
        // video view.
        renderer.renderAdView(view, ad);
        activity.setContentView(view);
        assertEquals(List.of("Native title", "Native description", "Install", "Native Advertiser"),
                List.of(Host.text(view, R.id.native_title), Host.text(view, R.id.native_text),
                Host.text(view, R.id.native_cta), Host.text(view, R.id.native_sponsored)));
        ViewGroup container = view.findViewById(R.id.native_video_container);
        // Exactly one child confirms that the repeated render moved or kept the video view rather
        // than duplicating it.
        assertEquals(1, container.getChildCount());
        assertSame(ad.getVideoView(), container.getChildAt(0));
        ImageView icon = view.findViewById(R.id.native_icon);
        ImageView privacy = view.findViewById(R.id.native_privacy_icon);
        // The icon and privacy images are set later, so the test waits until both drawables exist
        // before measuring them.
        Host.waitUntil(() -> icon.getDrawable() != null && privacy.getDrawable() != null);
        assertEquals("48x48 16x16", Host.size(icon) + " " + Host.size(privacy));
        Host.advance(300);
        // The tap goes to the call-to-action view, not to the root view.
        view.findViewById(R.id.native_cta).performClick();
        Host.advance(300);
        assertEquals(1, clicks);
    }

    /** A slot without the native API and an empty slot fail with their own codes. */
    @Test
    public void loadFailures() throws Exception {
        // A banner-only slot gives NATIVE_ADAPTER_CONFIGURATION_ERROR and an empty slot gives
        // NETWORK_NO_FILL, in that order.
        load("banner-image");
        load("slot-empty");
        assertEquals(List.of(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR, NativeErrorCode.NETWORK_NO_FILL),
                heard);
    }

    @NonNull
    private Object load(@NonNull String slot) throws Exception {
        Host.server();
        int before = heard.size();
        // The first map is empty, and the slot id travels in the second map.
        new FiveNativeCustomEvent().internalLoadNativeAd(Host.activity(), this, Map.of(),
                Map.of(FIVE_SLOT_ID_KEY, slot));
        Host.waitUntil(() -> heard.size() > before);
        // The entry at index before is the one this load added.
        return heard.get(before);
    }

    @Override public void onNativeAdLoaded(@NonNull BaseNativeAd nativeAd) { heard.add(nativeAd); }
    @Override public void onNativeAdFailed(@NonNull NativeErrorCode code) { heard.add(code); }
    @Override public void onAdImpressed() { }
    @Override public void onAdClicked() { clicks++; }
}
