/*
 * Drives a movie banner end to end through the MoPub custom event against the stub ad server. It
 * checks which beacon events and tracking paths reach the server. The ad is shown for 1.5 s,
 * hidden for a full movie length, then shown again, so the test checks that playback and quartile
 * beacons stall out of sight and resume without duplicates. Listener calls are recorded by name in
 * heard, and sent() turns the server's requests into event names.
 */
package com.elvovia.ad.internal;

import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {
    @NonNull private final List<String> heard = new ArrayList<>();
    @NonNull private AdServerStub server;

    /** A movie pauses out of sight, then plays to the end: one impression, each beacon once, view through. */
    @Test
    public void moviePausesOutOfSightAndPlaysToTheEnd() throws Exception {
        server = Host.server();
        Activity activity = Host.activity();
        // One dynamic proxy stands in for both MoPub listeners and records the name of every
        // method called on it, in order.
        Object l = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LoadListener.class, InteractionListener.class}, (p, m, a) -> heard.add(m.getName()));
        FiveBannerCustomEvent banner = new FiveBannerCustomEvent();
        banner.internalLoad(activity, new AdData(Map.of(FiveAdapterConfiguration.FIVE_SLOT_ID_KEY, "banner-movie")),
                (LoadListener) l, (InteractionListener) l);
        // Waits for the first listener call, the load result, before asking the banner for its
        // view.
        Host.waitUntil(() -> !heard.isEmpty());
        View view = banner.getAdView();
        activity.setContentView(view);
        Host.advance(1500);
        // While hidden for a whole movie length, the movie gets no further than the first
        // quartile, as the next two lines check.
        view.setVisibility(View.INVISIBLE);
        Host.advance(Host.MOVIE_DURATION_MS);
        Host.waitUntil(() -> sent().contains("first_quartile"));
        assertFalse(sent().contains("midpoint"));
        // Standard output is captured only around the second visible stretch, where the
        // view-through log line is expected; finally restores it even if a wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            view.setVisibility(View.VISIBLE);
            Host.advance(Host.MOVIE_DURATION_MS);
            Host.waitUntil(() -> sent().containsAll(asList("third_quartile", "/track/movie-2500ms")));
            Host.advance(500);
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("FiveBannerCustomEvent view through"));
        // Each event must reach the server exactly once despite the pause and resume.
        for (String s : asList("impression", "first_quartile", "midpoint", "third_quartile", "/track/movie-2500ms")) {
            assertEquals(s, 1, frequency(sent(), s));
        }
        // MoPub hears the load and a single impression, in that order, and nothing more.
        assertEquals(asList("onAdLoaded", "onAdImpression"), heard);
    }

    @NonNull
    private List<String> sent() {
        // Beacon requests are named by their event query parameter, all other requests by their
        // path.
        return server.requests().stream().map(r -> r.path.equals("/beacon") ? r.query.get("event") : r.path)
                .collect(toList());
    }
}
