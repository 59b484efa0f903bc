/*
 * Checks through the public FiveAd API that a media user attribute is sent to the stub server's
 * /attribute path with its key and value. The attribute is kept in Storage only when the server
 * accepts it. A 500 status makes the send fail, and the test steps the shadow clock one second at
 * a time to show the retry comes 60 s later.
 */
package com.elvovia.ad.internal.bgtask;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;

import com.elvovia.ad.FiveAd;
import com.elvovia.adserver.AdServerStub;
import com.elvovia.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaUserAttributeTaskTest {
    /** An attribute the server accepts is sent with its key and value and kept. */
    @Test
    public void acceptedAttributeIsKept() throws Exception {
        AdServerStub server = Host.server();
        FiveAd.setMediaUserAttribute("age_group", "30s");
        Host.waitUntil(() -> sent(server, "age_group").size() == 1);
        assertEquals("30s", sent(server, "age_group").get(0).query.get("value"));
        // The value is stored after the send completes, so it is awaited separately from the
        // request.
        Host.waitUntil(() -> kept("age_group") != null);
        assertEquals("30s", kept("age_group"));
    }

    /** A refused attribute is not kept and is sent again 60 s later, not before. */
    @Test
    public void refusedAttributeIsRetried() throws Exception {
        AdServerStub server = Host.server();
        server.setStatus("/attribute", 500);
        try {
            FiveAd.setMediaUserAttribute("gender", "f");
            Host.waitUntil(() -> sent(server, "gender").size() == 1);
            // At 58 s there is no retry yet; 4 more seconds pass the 60 s mark and the second send
            // follows.
            advanceSeconds(58);
            assertEquals(1, sent(server, "gender").size());
            advanceSeconds(4);
            Host.waitUntil(() -> sent(server, "gender").size() == 2);
            assertNull(kept("gender"));
        } finally {
            // Runs even if an assertion fails, undoing the 500 status set above.
            server.setStatus("/attribute", -1);
        }
    }

    private static void advanceSeconds(int n) throws InterruptedException {
        // One second at a time with a short real sleep, so background work can see each step
        // rather than one jump.
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
    }

    private static List<AdServerStub.Request> sent(AdServerStub server, String key) {
        return server.requests("/attribute").stream().filter(r -> key.equals(r.query.get("key"))).collect(toList());
    }

    private static String kept(String key) {
        // Reads the singleton's Storage directly; null means the attribute was never kept.
        return FiveAd.getInstance().storage.getMediaUserAttribute(key);
    }
}
