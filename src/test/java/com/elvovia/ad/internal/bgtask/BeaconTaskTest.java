package com.elvovia.ad.internal.bgtask;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.BeaconSerializer;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.beacon.AdBeacon;
import com.elvovia.ad.internal.beacon.BeaconSource;
import com.elvovia.ad.internal.context.ContextInfo;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.connection.HttpConnector;
import com.elvovia.adserver.AdServerStub;
import com.elvovia.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class BeaconTaskTest {
    /** Ad, tracking and error beacons succeed on 200 only, not on another status or no connection. */
    @Test
    public void beaconTasksSucceedOnlyOn200() throws Exception {
        AdServerStub server = Host.server();
        assertArrayEquals(new boolean[] {true, true, true}, run(server.baseUrl()));
        asList("/beacon", "/track/t", "/error").forEach(path -> server.setStatus(path, 500));
        assertArrayEquals(new boolean[] {false, false, false}, run(server.baseUrl()));
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        assertArrayEquals(new boolean[] {false, false, false}, run("http://127.0.0.1:" + socket.getLocalPort()));
    }

    @NonNull
    private static boolean[] run(@NonNull String base) throws Exception {
        FiveAdConfig config = new FiveAdConfig(Host.APP_ID);
        config.baseUrlProvider = Host.urls(base);
        BeaconSerializer serializer = new BeaconSerializer(config);
        HttpClient http = new HttpClient(new HttpConnector());
        ContextInfo info = new ContextInfo("r", "a", "s", FiveAdFormat.CUSTOM_LAYOUT, true, true);
        AdData ad = new AdData(new JSONObject("{ad_id:a,resource_key:r,creative_type:IMAGE,"
                + "impression_beacon:{},view_beacon:{}}"), 0);
        return new boolean[] {
                new AdBeaconTask(new AdBeacon(ad, info, "e", 0), serializer, http).run(),
                new VastBeaconTask(base + "/track/t", http).run(),
                new ErrorBeaconTask(new BeaconSource(null, info, new AdError(ErrorCode.NO_FILL), true, 0),
                        serializer, http, new Logger()).run()};
    }
}
