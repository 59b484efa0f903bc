/*
 * A Robolectric test of the adapter's network initialisation, driven only through
 * FiveAdapterConfiguration.initializeNetwork and a listener that records each reported code. It
 * checks three cases in order: a configuration without an app id fails, an app id reports success
 * only after the main looper runs, and a new adapter reports success at once when FiveAd is
 * already initialised. The test relies on FiveAd starting uninitialised, because the last step
 * depends on the global state left by the second.
 */
package com.mopub.mobileads;

import static android.os.Looper.getMainLooper;
import static com.mopub.mobileads.FiveAdapterConfiguration.FIVE_APP_ID_KEY;
import static com.mopub.mobileads.MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
import static com.mopub.mobileads.MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.elvovia.ad.FiveAd;
import com.mopub.common.OnNetworkInitializationFinishedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiveAdapterConfigurationTest {
    /** No app id fails; an app id initializes FiveAd on the main looper; once initialized, success at once. */
    @Test
    public void initializeNetwork() {
        List<MoPubErrorCode> heard = new ArrayList<>();
        // The lambda ignores the configuration class and keeps only the outcome code.
        OnNetworkInitializationFinishedListener listener = (c, code) -> heard.add(code);
        Context app = RuntimeEnvironment.getApplication();
        FiveAdapterConfiguration adapter = new FiveAdapterConfiguration();
        adapter.initializeNetwork(app, new HashMap<>(), listener);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(ADAPTER_CONFIGURATION_ERROR), heard);
        // A failed attempt must leave FiveAd uninitialised, or the next step could not show
        // initialisation happening.
        assertFalse(FiveAd.isInitialized());
        adapter.initializeNetwork(app, singletonMap(FIVE_APP_ID_KEY, "app-1001"), listener);
        // Nothing is heard yet, so the success report is queued on the main looper rather than
        // made during the call.
        assertEquals(1, heard.size());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(ADAPTER_CONFIGURATION_ERROR, ADAPTER_INITIALIZATION_SUCCESS), heard);
        assertTrue(FiveAd.isInitialized());
        // With no app id this still succeeds, because FiveAd is already initialised, and the
        // report comes without idling the looper.
        new FiveAdapterConfiguration().initializeNetwork(app, new HashMap<>(), listener);
        assertEquals(ADAPTER_INITIALIZATION_SUCCESS, heard.get(2));
    }
}
