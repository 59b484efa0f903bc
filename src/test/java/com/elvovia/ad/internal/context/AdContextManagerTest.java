/*
 * Checks the request checks of AdContextManager against a MediaConfig put into AdCache by hand. A
 * missing config, an unknown slot, and a native request on a slot that forbids it each fail with
 * their own ErrorCode. When two configs share a slot id, the last one decides. The last test
 * covers AdHandleRegistry's cap on live handles per ad, read from max_active_count.
 */
package com.elvovia.ad.internal.context;

import static com.elvovia.ad.internal.ErrorCode.BAD_SLOT_ID;
import static com.elvovia.ad.internal.ErrorCode.EMPTY_MEDIA_CONFIG;
import static com.elvovia.ad.internal.ErrorCode.LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.LoadOptions;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.bgtask.WorkerPool;
import com.elvovia.ad.internal.cache.AdCache;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.connection.HttpConnector;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.media_config.SlotConfig;
import com.elvovia.ad.internal.omid.OmidManager;
import com.elvovia.ad.internal.storage.Storage;
import com.elvovia.ad.internal.util.Clock;
import com.elvovia.ad.internal.util.HttpResult;

import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdContextManagerTest {
    private final AdCache cache = new AdCache();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The manager is built from real parts on Robolectric's application context; the test changes
     * only the cache's media config.
     */
    private final AdContextManager manager = new AdContextManager(new FiveAdConfig("app"), cache,
            new Storage(ctx), new OmidManager(ctx, new Storage(ctx), new WorkerPool(1, new Clock(), new Logger()),
            new HttpClient(new HttpConnector()), new Logger()), new Clock());

    private HttpResult<AdRequest> request(String slotId, boolean isNative) {
        ContextInfo info = manager.createAdRequest(slotId, FiveAdFormat.CUSTOM_LAYOUT, true, false);
        // isNative is set after createAdRequest, so the native check is reached whatever that call
        // set.
        info.isNative = isNative;
        return manager.createRequestContext(info, new LoadOptions());
    }

    private ErrorCode error(String slotId, boolean isNative) {
        HttpResult<AdRequest> r = request(slotId, isNative);
        assertFalse(r.isSuccess);
        // Fails the test if the request succeeded; otherwise returns the code of its error.
        return r.error.code;
    }

    private void config(SlotConfig... slots) {
        // Puts a config holding just the given slots into the cache the manager reads.
        cache.updateMediaConfig(new MediaConfig(List.of(slots), null));
    }

    private static SlotConfig slot(boolean nativeAllowed) {
        return new SlotConfig("s", EnumSet.of(FiveAdFormat.CUSTOM_LAYOUT), nativeAllowed);
    }

    @Test
    public void missingMediaConfigOrSlotFails() {
        // With no config at all, even slot s fails, with EMPTY_MEDIA_CONFIG rather than
        // BAD_SLOT_ID.
        assertEquals(EMPTY_MEDIA_CONFIG, error("s", false));
        config(slot(false));
        // Once a config exists, an id with no slot gives BAD_SLOT_ID.
        assertEquals(BAD_SLOT_ID, error("t", false));
    }

    /** Native needs the slot to allow it, and of two configs for a slot the last one wins. */
    @Test
    public void nativeFollowsLastMatchingSlotConfig() {
        SlotConfig deny = slot(false), allow = slot(true);
        config(deny);
        assertEquals(LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED, error("s", true));
        // Both configs have id s; the later one allows native, so the request succeeds and carries
        // that very instance.
        config(deny, allow);
        HttpResult<AdRequest> r = request("s", true);
        assertTrue(r.isSuccess);
        assertSame(allow, r.value.slotConfig);
    }

    @Test
    public void acquireHandleHonoursMaxActiveCount() throws Exception {
        AdData ad = new AdData(new JSONObject("{ad_id:'a',max_active_count:2,creative_type:'IMAGE',"
                + "resource_key:'k',impression_beacon:{},view_beacon:{}}"), 0);
        AdHandleRegistry registry = new AdHandleRegistry();
        // max_active_count 2: two handles are granted and a third gets null. Deactivating the
        // first frees a place, while the second stays active.
        AdHandle first = registry.acquireHandle(ad), second = registry.acquireHandle(ad);
        assertNotNull(first);
        assertNotNull(second);
        assertNull(registry.acquireHandle(ad));
        first.deactivate();
        assertNotNull(registry.acquireHandle(ad));
        assertTrue(second.isActive());
    }
}
