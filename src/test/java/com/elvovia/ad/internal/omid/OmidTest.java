/*
 * Robolectric tests for the OMID integration. The first test loads a banner once and waits until
 * the OMID script URL is held in FiveAd storage. It then clears the recorded OMID calls, loads and
 * shows a second banner, and checks the session calls that were recorded. The second test feeds
 * bad inputs to the OmidReflector helpers and checks each error code. The private load helper
 * blocks until the load listener reports success and turns a load failure into an AssertionError.
 */
package com.elvovia.ad.internal.omid;

import static com.elvovia.ad.internal.ErrorCode.*;
import static com.elvovia.ad.internal.omid.OmidReflector.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.exception.DetailedErrorException;
import com.elvovia.example.Host;
import com.iab.omid.library.linecorp1.OmidCalls;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdLifecycleListener;
import com.mopub.mobileads.FiveAdapterConfiguration;
import com.mopub.mobileads.FiveBannerCustomEvent;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OmidTest {
    /** A banner shown after the OMID JS is stored runs an OMID session with both verifications. */
    @Test
    public void shownBannerGetsSession() throws Exception {
        // The script URL the test expects storage to hold once it has been fetched from the host's
        // server.
        String js = Host.server().baseUrl() + "/omid/omid.js";
        Activity activity = Host.activity();
        // This first load only leads to the script being fetched, and its banner is discarded.
        load(activity);
        Host.waitUntil(() -> FiveAd.getInstance().storage.load(js) != null);
        // Clearing here limits the assertion to calls made while the second banner is shown.
        OmidCalls.clear();
        activity.setContentView(load(activity).getAdView());
        Host.advance(300);
        // containsAll ignores order and allows extra calls, and the snapshot becomes the failure
        // message so a miss shows what was recorded.
        assertTrue(OmidCalls.snapshot().toString(), OmidCalls.snapshot().containsAll(asList(
                "AdSessionContext.create resources=2", "AdSession.registerAdView", "AdSession.start",
                "AdEvents.loaded", "AdEvents.impressionOccurred")));
    }

    /** Failed reflective calls come back as errors; an unknown enum value throws. */
    @Test
    public void reflectorErrors() {
        assertEquals(OMID_METHOD_NOT_FOUND, invokeMethod(null, String.class, null).error.code);
        assertEquals(OMID_RETURN_TYPE_CLASS_NOT_FOUND, invokeMethod(getVersionMethod, null, null).error.code);
        // The (Object) cast passes one null argument rather than a null varargs array.
        assertEquals(OMID_METHOD_INVOCATION_EXCEPTION,
                invokeMethod(activateMethod, void.class, null, (Object) null).error.code);
        try {
            // Unlike invokeMethod, this helper throws instead of returning an error, and fail()
            // raises an AssertionError, which the catch below does not take.
            findEnumConstant(ownerClass, "nobody");
            fail();
        } catch (DetailedErrorException e) {
            assertEquals(OMID_ENUM_UNKNOWN_VALUE, e.errorCode);
        }
    }

    private static FiveBannerCustomEvent load(Activity activity) throws InterruptedException {
        // A one-element array lets the anonymous listener set the flag from inside.
        boolean[] loaded = new boolean[1];
        FiveBannerCustomEvent banner = new FiveBannerCustomEvent();
        // No interaction listener is given, so this helper only serves loading.
        banner.internalLoad(activity, new AdData(Collections.singletonMap(
                FiveAdapterConfiguration.FIVE_SLOT_ID_KEY, "banner-image")), new AdLifecycleListener.LoadListener() {
            @Override public void onAdLoaded() { loaded[0] = true; }
            @Override public void onAdLoadFailed(MoPubErrorCode code) { throw new AssertionError(code); }
        }, null);
        Host.waitUntil(() -> loaded[0]);
        return banner;
    }
}
