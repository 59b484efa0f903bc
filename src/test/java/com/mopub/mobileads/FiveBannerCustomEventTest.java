/*
 * Robolectric tests of the banner custom event. The test class itself serves as both the load
 * listener and the interaction listener, and it records each callback as a string in heard. The
 * load helper starts a banner load and waits until a new entry arrives, whether that entry reports
 * success or failure. The tests then check the order of entries, the creative's size and the click
 * count.
 */
package com.mopub.mobileads;

import static com.mopub.mobileads.FiveAdapterConfiguration.FIVE_SLOT_ID_KEY;
import static java.util.Collections.frequency;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.FiveAdCustomLayout;
import com.elvovia.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FiveBannerCustomEventTest
        implements AdLifecycleListener.LoadListener, AdLifecycleListener.InteractionListener {
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /** A banner loads, shows its 320x50 creative and reports one click per tap. */
    @Test
    public void loadShowAndClick() throws Exception {
        Activity activity = Host.activity();
        FiveAdCustomLayout view = (FiveAdCustomLayout) load(activity, "banner-image").getAdView();
        // Only the load is heard at this point: no click or show failure yet.
        assertEquals(List.of("loaded"), heard);
        activity.setContentView(view);
        assertEquals("320x50", Host.size((ImageView) view.getChildAt(0)));
        Host.advance(300);
        view.performClick();
        Host.advance(300);
        // frequency counts only clicks, so other entries do not affect the check that one tap
        // gives exactly one click.
        assertEquals(1, frequency(heard, "clicked"));
    }

    /** An unknown slot and a missing slot id fail with their own codes. */
    @Test
    public void loadFailures() throws Exception {
        Activity activity = Host.activity();
        // The slot id is present but unknown, which gives MISSING_AD_UNIT_ID, while a missing slot
        // id gives ADAPTER_CONFIGURATION_ERROR.
        load(activity, "no-such-slot");
        load(activity, null);
        assertEquals(List.of("failed MISSING_AD_UNIT_ID", "failed ADAPTER_CONFIGURATION_ERROR"), heard);
    }

    @NonNull
    private FiveBannerCustomEvent load(@NonNull Activity activity, @Nullable String slot) throws Exception {
        Host.server();
        Map<String, String> extras = slot == null ? Map.of() : Map.of(FIVE_SLOT_ID_KEY, slot);
        // The wait below looks for an entry added after this size, so it catches the outcome of
        // this load and not an earlier one.
        int before = heard.size();
        FiveBannerCustomEvent banner = new FiveBannerCustomEvent();
        // This instance is passed as both listeners.
        banner.internalLoad(activity, new AdData(extras), this, this);
        Host.waitUntil(() -> heard.size() > before);
        return banner;
    }

    @Override public void onAdLoaded() { heard.add("loaded"); }
    @Override public void onAdLoadFailed(@NonNull MoPubErrorCode code) { heard.add("failed " + code); }
    @Override public void onAdFailed(@NonNull MoPubErrorCode code) { heard.add("show " + code); }
    @Override public void onAdClicked() { heard.add("clicked"); }
    /**
     * Impressions are left out of heard, so the exact-list assertions do not depend on them.
     */
    @Override public void onAdImpression() { }
}
