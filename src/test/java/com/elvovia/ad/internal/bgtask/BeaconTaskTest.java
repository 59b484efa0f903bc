/*
 * Runs each of the three beacon task types directly, without a queue or worker, and checks the
 * boolean each run returns. Only a 200 status counts as success: a 500 status or a refused
 * connection gives false. The second test builds an error beacon source for a loaded ad and checks
 * that its duration is the uptime elapsed since the ad's timestamp, with Robolectric's shadow
 * clock moved forward by hand.
 */
package com.elvovia.ad.internal.bgtask;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.BeaconSerializer;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.beacon.AdBeacon;
import com.elvovia.ad.internal.beacon.BeaconSource;
import com.elvovia.ad.internal.context.AdHandle;
import com.elvovia.ad.internal.context.ContextInfo;
import com.elvovia.ad.internal.context.LoadedAd;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.connection.HttpConnector;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.media_config.SlotConfig;
import com.elvovia.adserver.AdServerStub;
import com.elvovia.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BeaconTaskTest {
    /**
     * The smallest ad JSON these tests need, with empty impression and view beacons.
     */
    private static final String AD = "{ad_id:a,resource_key:r,creative_type:IMAGE,impression_beacon:{},view_beacon:{}}";

    /** Ad, tracking and error beacons succeed on 200 only, not on another status or no connection. */
    @Test
    public void beaconTasksSucceedOnlyOn200() throws Exception {
        AdServerStub server = Host.server();
        assertArrayEquals(new boolean[] {true, true, true}, run(server.baseUrl()));
        // From here the stub answers all three paths with 500.
        asList("/beacon", "/track/t", "/error").forEach(path -> server.setStatus(path, 500));
        assertArrayEquals(new boolean[] {false, false, false}, run(server.baseUrl()));
        // Binding port 0 and closing the socket yields a local port with most likely no listener,
        // so each task meets a failed connection.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        assertArrayEquals(new boolean[] {false, false, false}, run("http://127.0.0.1:" + socket.getLocalPort()));
    }

    /** An error beacon of a loaded ad carries the time since the load as its duration. */
    @Test
    public void errorBeaconDurationIsTimeSinceLoad() throws Exception {
        ContextInfo info = new ContextInfo("r", "a", "s", FiveAdFormat.CUSTOM_LAYOUT, true, true);
        LoadedAd loaded = new LoadedAd(new AdHandle(new AdData(new JSONObject(AD), 0)),
                new MediaConfig(List.of(), null), new SlotConfig("s", Set.of(), true),
                new FormatConfig(List.of("s")), info, null, false);
        // The timestamp is taken on the uptime clock that ShadowSystemClock advances, so exactly
        // 1500 ms elapse before the source is built.
        loaded.setTimestamp(SystemClock.uptimeMillis());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        assertEquals(Long.valueOf(1500),
                new BeaconSource(loaded, info, new AdError(ErrorCode.PLAYER_ERROR), true, 0).durationMs);
    }

    @NonNull
    private static boolean[] run(@NonNull String base) throws Exception {
        FiveAdConfig config = new FiveAdConfig(Host.APP_ID);
        // Points the serializer's URLs at the given base, so the ad and error beacons go to the
        // stub or to the dead port.
        config.baseUrlProvider = Host.urls(base);
        BeaconSerializer serializer = new BeaconSerializer(config);
        HttpClient http = new HttpClient(new HttpConnector());
        ContextInfo info = new ContextInfo("r", "a", "s", FiveAdFormat.CUSTOM_LAYOUT, true, true);
        AdData ad = new AdData(new JSONObject(AD), 0);
        // Results in order: the ad beacon, a VAST tracking URL under /track, and an error beacon
        // with no loaded ad.
        return new boolean[] {
                new AdBeaconTask(new AdBeacon(ad, info, "e", 0), serializer, http).run(),
                new VastBeaconTask(base + "/track/t", http).run(),
                new ErrorBeaconTask(new BeaconSource(null, info, new AdError(ErrorCode.NO_FILL), true, 0),
                        serializer, http, new Logger()).run()};
    }
}
