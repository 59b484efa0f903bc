/*
 * Loads banners through the MoPub custom event against the stub server and checks the reports they
 * send. A shown image ad sends each viewability, impression and view beacon and its tracking URL
 * once. A load for an unknown slot posts one error report. load() records listener calls by name
 * and returns once the first arrives.
 */
package com.elvovia.ad.internal.beacon;

import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.elvovia.adserver.AdServerStub;
import com.elvovia.example.Host;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdLifecycleListener.InteractionListener;
import com.mopub.mobileads.AdLifecycleListener.LoadListener;
import com.mopub.mobileads.FiveAdapterConfiguration;
import com.mopub.mobileads.FiveBannerCustomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    @NonNull private final List<String> heard = new ArrayList<>();

    /** A shown image banner sends each beacon once; MoPub hears one impression. */
    @Test
    public void shownBannerSendsEachBeaconOnce() throws Exception {
        Activity activity = Host.activity();
        activity.setContentView(load(activity, "banner-image").getAdView());
        // 2.5 s on screen, then the wait for all six beacons and the half-visibility tracking URL.
        Host.advance(2500);
        Host.waitForRequests("/beacon", 6);
        Host.waitForRequests("/track/banner-half-500ms", 1);
        // A further second in which nothing new should arrive, so a beacon sent twice would show
        // in the counts below.
        Host.advance(1000);
        // Sorted so the check does not depend on the order the beacons were sent in.
        assertEquals(asList("banner_full_2s", "impression", "view", "viewability_0", "viewability_100",
                "viewability_50"), Host.server().requests("/beacon").stream().map(r -> r.query.get("event"))
                .sorted().collect(toList()));
        assertEquals(1, Host.server().requests("/track/banner-half-500ms").size());
        assertEquals(1, frequency(heard, "onAdImpression"));
    }

    /** A failed load posts one error beacon with its code and description. */
    @Test
    public void unknownSlotSendsOneErrorBeacon() throws Exception {
        load(Host.activity(), "no-such-slot");
        Host.waitForRequests("/error", 1);
        // Extra half second so that a duplicate error post would be caught by the size check.
        Host.advance(500);
        List<AdServerStub.Request> errors = Host.server().requests("/error");
        assertEquals(1, errors.size());
        // The error goes out as a POST carrying code 2 in its query, and its body begins with the
        // code's name and number.
        assertEquals("POST 2", errors.get(0).method + " " + errors.get(0).query.get("code"));
        assertTrue(errors.get(0).body.startsWith("BAD_SLOT_ID(2): "));
    }

    @NonNull
    private FiveBannerCustomEvent load(@NonNull Activity activity, @NonNull String slotId) throws Exception {
        // Called only for its effect before loading; the returned server is not needed here.
        Host.server();
        Object l = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LoadListener.class, InteractionListener.class}, (p, m, a) -> heard.add(m.getName()));
        FiveBannerCustomEvent banner = new FiveBannerCustomEvent();
        banner.internalLoad(activity, new AdData(Map.of(FiveAdapterConfiguration.FIVE_SLOT_ID_KEY, slotId)),
                (LoadListener) l, (InteractionListener) l);
        // Returns after any listener call, success or failure, so the error test can use it too.
        Host.waitUntil(() -> !heard.isEmpty());
        return banner;
    }
}
