/*
 * Feeds viewability samples and movie positions straight into a BeaconTracker and counts what it
 * reports through the listener methods this class implements. Impression and view beacons are
 * recorded as strings, and fired conditions as the BeaconCondition objects themselves. counts()
 * relies on BeaconCondition equality to match them against the constants. tracker() builds a 4000
 * ms movie ad whose event beacons are the four constants below.
 */
package com.elvovia.ad.internal.beacon;

import static com.elvovia.ad.internal.ad.beacon.MediaType.MOVIE;
import static com.elvovia.ad.internal.ad.beacon.TimingMode.CUMULATIVE;
import static com.elvovia.ad.internal.ad.beacon.TimingMode.MOVIE_POSITION;
import static com.elvovia.ad.internal.ad.beacon.TimingMode.SUCCESSION;
import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static java.util.stream.Collectors.joining;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.TimingMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class BeaconTrackerTest implements BeaconTrackerListener {
    /**
     * Conditions on played movie time: a 1000 ms unbroken run, 1000 ms in total, position 1500,
     * and position 9000, which lies past the 4000 ms movie.
     */
    @NonNull private static final BeaconCondition SUCC = movie(SUCCESSION, 1000), CUMUL = movie(CUMULATIVE, 1000),
            AT1500 = movie(MOVIE_POSITION, 1500), BEYOND = movie(MOVIE_POSITION, 9000);
    @NonNull private final List<Object> heard = new ArrayList<>();

    /** A stop (pause, ratio too low) resets SUCCESSION, not CUMULATIVE; each fires once. */
    @Test
    public void stopResetsSuccessionNotCumulative() throws Exception {
        BeaconTracker t = tracker();
        t.onViewableUpdate(0, 0.6);
        t.onViewableUpdate(600, 0.6);
        // Ratio 0.3 is below the 0.5 the impression and view beacons need, which breaks the
        // visible run.
        t.onViewableUpdate(700, 0.3);
        t.onViewableUpdate(800, 0.6);
        t.onViewableUpdate(1300, 0.6);
        t.onMoviePosition(0);
        t.onMoviePosition(600);
        t.onMovieStopped();
        t.onMoviePosition(600);
        t.onMoviePosition(1100);
        // By 1300, visible time adds up to at least 1000 ms, so view fires. The unbroken run since
        // 800 is only 500 ms, so impression does not. For the movie, 600 ms plus 500 ms played
        // reaches CUMUL, but the stop reset SUCC's run to 500 ms.
        assertArrayEquals(new int[] {1, 0, 1, 0}, counts("view", "impression", CUMUL, SUCC));
        t.onViewableUpdate(1900, 0.6);
        t.onMoviePosition(1700);
        // At 1900 the visible run is 1100 ms and at 1700 the played run is 1100 ms, so impression
        // and SUCC fire, and nothing fires twice.
        assertArrayEquals(new int[] {1, 1, 1, 1}, counts("view", "impression", CUMUL, SUCC));
    }

    /** MOVIE_POSITION fires at its position, quartiles are added, the end fires the rest once. */
    @Test
    public void moviePositionsQuartilesAndEnd() throws Exception {
        BeaconTracker t = tracker();
        // Quartiles are added at a quarter, half and three quarters of the 4000 ms duration.
        assertEquals(asList(movie(MOVIE_POSITION, 1000), movie(MOVIE_POSITION, 2000), movie(MOVIE_POSITION, 3000)),
                asList(t.firstQuartile, t.midpoint, t.thirdQuartile));
        t.onMoviePosition(1499);
        assertArrayEquals(new int[] {0}, counts(AT1500));
        t.onMoviePosition(1500);
        // A MOVIE_POSITION condition fires on reaching its position, not one millisecond before,
        // and the 2000 ms midpoint is still ahead.
        assertArrayEquals(new int[] {1, 0}, counts(AT1500, t.midpoint));
        t.onMovieDuration(4000);
        // The end fires the remaining position conditions, even BEYOND at 9000, but not the
        // CUMULATIVE one.
        assertArrayEquals(new int[] {1, 1, 1, 0}, counts(t.midpoint, t.thirdQuartile, BEYOND, CUMUL));
        t.onMovieDuration(4000);
        // A second end report fires nothing again.
        assertArrayEquals(new int[] {1, 1, 1, 1, 1}, counts(t.firstQuartile, AT1500, t.midpoint, t.thirdQuartile,
                BEYOND));
    }

    @NonNull
    private BeaconTracker tracker() throws Exception {
        // Each constant becomes an event beacon with media MOVIE and its timing and threshold; no
        // ratio is given.
        String events = Stream.of(SUCC, CUMUL, AT1500, BEYOND).map(c -> "{event:e,condition:{media:MOVIE,timing:"
                + c.timingMode + ",threshold_ms:" + c.thresholdMs + "}}").collect(joining(","));
        // Impression needs 1000 ms unbroken at ratio 0.5, and view needs 1000 ms in total at ratio
        // 0.5, both on REAL media.
        return new BeaconTracker(new AdData(new JSONObject("{ad_id:a,resource_key:r,creative_type:MOVIE,"
                + "movie_duration_ms:4000,impression_beacon:{condition:{media:REAL,timing:SUCCESSION,"
                + "threshold_ms:1000,ratio:0.5}},view_beacon:{condition:{media:REAL,timing:CUMULATIVE,"
                + "threshold_ms:1000,ratio:0.5}},event_beacons:[" + events + "]}"), 0), new Logger(), this);
    }

    @Override public void onImpression(long ms) { heard.add("impression"); }

    @Override public void onView(long ms) { heard.add("view"); }

    @Override
    public void onConditionFired(@NonNull BeaconTracker tracker, long ms, @NonNull BeaconCondition c) {
        heard.add(c);
    }

    @NonNull
    private static BeaconCondition movie(@NonNull TimingMode mode, long ms) {
        // Ratio 0, so these conditions depend only on played time.
        return new BeaconCondition(MOVIE, mode, ms, 0);
    }

    private int[] counts(@NonNull Object... items) {
        return Arrays.stream(items).mapToInt(o -> frequency(heard, o)).toArray();
    }
}
