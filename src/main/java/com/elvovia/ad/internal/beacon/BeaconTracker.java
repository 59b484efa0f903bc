/*
 * Turns an ad's beacon conditions into TrackedBeacon entries and advances them from movie playback
 * and on-screen visibility events. The constructor builds the list once: impression and view come
 * first, then one progress tracker for each distinct condition. Those conditions come from the
 * viewability presets, the ad's tracking and event beacons, and, for a movie of known length, its
 * quartile positions. Callers then feed onMoviePosition, onMovieStopped and onMovieDuration for
 * MOVIE conditions and onViewableUpdate for REAL ones. Every method skips trackers already fired
 * and trackers of the other media type, and each tracker keeps its own isRunning, lastTimestampMs
 * and accumulatedMs between calls.
 */
package com.elvovia.ad.internal.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.Logger;
import com.elvovia.ad.MathUtil;
import com.elvovia.ad.internal.ad.AdData;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.EventBeacon;
import com.elvovia.ad.internal.ad.beacon.MediaType;
import com.elvovia.ad.internal.ad.beacon.TimingMode;
import com.elvovia.ad.internal.ad.beacon.TrackingBeacon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconTracker {
    /**
     * The order is impression, view, then the progress trackers in HashSet iteration order, which
     * is not defined.
     */
    public @NonNull final List<TrackedBeacon> trackers;

    // 動画の場合の4分の1, 2分の1, 4分の3再生時の条件
    @Nullable public final BeaconCondition firstQuartile, midpoint, thirdQuartile;

    /**
     * Impression and view are added directly and never pass through the deduplicating set, so a
     * tracking beacon with an identical condition still gets its own progress tracker.
     */
    public BeaconTracker(
            @NonNull AdData adData,
            @NonNull Logger logger,
            @NonNull BeaconTrackerListener listener) {
        trackers = new ArrayList<>();
        // インプレッションとビューは常にトラック
        trackers.add(
                new TrackedBeacon(
                        logger,
                        adData.impressionBeacon.condition,
                        new ImpressionBeaconListener(this, listener),
                        adData.creativeInfo));
        trackers.add(
                new TrackedBeacon(
                        logger,
                        adData.viewBeacon.condition,
                        new ViewBeaconListener(this, listener),
                        adData.creativeInfo));

        // ビーコン条件の重複を排除する
        Set<BeaconCondition> adDataConditions = new HashSet<>();
        // viewabilityの条件は常にトラックする
        adDataConditions.add(ViewabilityBeacons.ZERO_VIEWABILITY);
        adDataConditions.add(ViewabilityBeacons.HALF_VIEWABILITY);
        adDataConditions.add(ViewabilityBeacons.FULL_VIEWABILITY);

        // tracking, eventとして送られてきた条件をセット
        Set<BeaconCondition> trackingConds = new HashSet<>();
        // A null beacon list adds nothing, and beacons whose condition is null are skipped.
        if (adData.trackingBeacons != null) {
            for (TrackingBeacon beacon : adData.trackingBeacons) {
                if (beacon.condition != null) {
                    trackingConds.add(beacon.condition);
                }
            }
        }
        if (adData.eventBeacons != null) {
            for (EventBeacon beacon : adData.eventBeacons) {
                if (beacon.condition != null) {
                    trackingConds.add(beacon.condition);
                }
            }
        }
        // Merging into a set keeps one tracker for each group of conditions that BeaconCondition's
        // equals and hashCode treat as equal, so a server condition equal to a viewability preset
        // adds no second tracker.
        adDataConditions.addAll(trackingConds);
        BeaconCondition firstQuartileTmp = null, midpointTmp = null, thirdQuartileTmp = null;

        // 動画の場合4分の1, 2分の1, 4分の3再生時をサーバ側の指定があるなしに関わらずにトラック
        if (adData.creativeType == CreativeType.MOVIE && adData.movieDurationMs > 0) {
            // Integer division truncates: a 10001 ms movie gives 2500, 5000 and 7500 ms, since
            // 10001 * 3 / 4 = 7500. movieDurationMs is unboxed in the test above, so a MOVIE
            // creative needs it set.
            firstQuartileTmp =
                    new BeaconCondition(
                            MediaType.MOVIE,
                            TimingMode.MOVIE_POSITION,
                            adData.movieDurationMs.longValue() / 4,
                            0);
            adDataConditions.add(firstQuartileTmp);
            midpointTmp =
                    new BeaconCondition(
                            MediaType.MOVIE,
                            TimingMode.MOVIE_POSITION,
                            adData.movieDurationMs.longValue() / 2,
                            0);
            adDataConditions.add(midpointTmp);
            thirdQuartileTmp =
                    new BeaconCondition(
                            MediaType.MOVIE,
                            TimingMode.MOVIE_POSITION,
                            adData.movieDurationMs.longValue() * 3 / 4,
                            0);
            adDataConditions.add(thirdQuartileTmp);
        }

        // すべてのbeacon conditionsからTrackedBeaconを作る
        for (BeaconCondition c : adDataConditions) {
            // Every condition in the set, the viewability presets included, gets a
            // ProgressBeaconListener; only the first two trackers use the impression and view
            // listeners.
            trackers.add(
                    new TrackedBeacon(
                            logger, c, new ProgressBeaconListener(this, listener), adData.creativeInfo));
        }

        // Non-null only for a MOVIE creative with movieDurationMs above 0. If an equal condition
        // was already in the set, HashSet kept that earlier object, so the tracker then holds an
        // equal but different instance.
        firstQuartile = firstQuartileTmp;
        midpoint = midpointTmp;
        thirdQuartile = thirdQuartileTmp;
    }

    /**
     * MOVIE_POSITION trackers fire once, passing the position, as soon as a position reaches their
     * threshold. Every other MOVIE tracker adds up how far playback advances between calls.
     */
    public void onMoviePosition(long positionMs) {
        for (TrackedBeacon tracker : trackers) {
            if (tracker.isFired) {
                continue;
            }
            if (tracker.condition.mediaType != MediaType.MOVIE) {
                continue;
            }
            if (tracker.condition.timingMode == TimingMode.MOVIE_POSITION) {
                // 再生ポジションが閾値を超えたら送信(急なシークは考慮しない)
                if (positionMs >= tracker.condition.thresholdMs) {
                    // A jump past several thresholds fires all of them in one call: with quartiles
                    // at 2500, 5000 and 7500, a position of 8000 fires all three.
                    tracker.isFired = true;
                    tracker.listener.onFired(positionMs, tracker.condition);
                }
                // lastTimestampMs is never updated for MOVIE_POSITION trackers, because they do
                // not accumulate.
                continue;
            }
            // MOVIE_POSITION 以外は再生時間を累積する
            // The first update after a start or stop only begins timing and adds nothing. For
            // positions 1000, 1500, 1200, 1700 the total is 500 + 0 + 500 = 1000.
            if (tracker.isRunning) {
                if (positionMs >= tracker.lastTimestampMs) {
                    tracker.accumulatedMs += positionMs - tracker.lastTimestampMs;
                } else {
                    // backward seekは連続時再生時間に含めずに飛ばす
                    tracker.isRunning = true;
                }
            } else {
                tracker.isRunning = true;
            }
            // Checked on every call, including the one that only starts timing, so a 0 ms
            // threshold is met on the first update.
            if (tracker.accumulatedMs >= tracker.condition.thresholdMs) {
                tracker.fire(tracker.accumulatedMs);
            }
            // Recorded for every accumulating MOVIE tracker, including one that just started or
            // was fired by the check above.
            tracker.lastTimestampMs = positionMs;
        }
    }

    /**
     * Treats the movie as finished: each unfired MOVIE_POSITION tracker fires with durationMs as
     * its position, whether or not its threshold was reached. Accumulating MOVIE trackers are left
     * as they are.
     */
    public void onMovieDuration(long durationMs) {
        for (TrackedBeacon tracker : trackers) {
            if (tracker.isFired) {
                continue;
            }
            if (tracker.condition.mediaType != MediaType.MOVIE) {
                continue;
            }
            if (tracker.condition.timingMode != TimingMode.MOVIE_POSITION) {
                continue;
            }
            // This only logs: a 12000 ms threshold with a 9000 ms duration logs the message and
            // then still fires with 9000, like the rest.
            if (durationMs < tracker.condition.thresholdMs) {
                tracker.logger.logMessage(
                        String.format(
                                "eventThresholdMs is larger than movie duration. ccid = %s, thresholdMs = %d, (estimated) movie duration = %d",
                                tracker.creativeInfo.getCcid(), tracker.condition.thresholdMs, durationMs));
            }
            // ビデオが終わったらイベントビーコン送信条件を満たさなくても発火
            tracker.isFired = true;
            tracker.listener.onFired(durationMs, tracker.condition);
        }
    }

    /**
     * Pauses every running, unfired MOVIE tracker so that the next onMoviePosition only restarts
     * timing. SUCCESSION trackers also drop what they gathered, while other modes keep it and add
     * to it after the restart. onMoviePosition never sets isRunning for MOVIE_POSITION trackers.
     */
    public void onMovieStopped() {
        for (TrackedBeacon tracker : trackers) {
            if (tracker.isFired) {
                continue;
            }
            if (tracker.condition.mediaType != MediaType.MOVIE) {
                continue;
            }
            if (!tracker.isRunning) {
                continue;
            }
            if (tracker.condition.timingMode == TimingMode.SUCCESSION) {
                tracker.accumulatedMs = 0;
            }
            tracker.isRunning = false;
        }
    }

    /**
     * Timestamps are in ms from the caller, and the time between two qualifying updates counts as
     * viewable. A tracker runs while MathUtil.reachesThreshold accepts viewableRatio against its
     * ratioThreshold. When the ratio falls short, timing stops and SUCCESSION trackers restart
     * from 0, so they need one unbroken stretch of thresholdMs.
     */
    public void onViewableUpdate(long currentTimeMs, double viewableRatio) {
        for (TrackedBeacon tracker : trackers) {
            if (tracker.isFired) {
                continue;
            }
            if (tracker.condition.mediaType != MediaType.REAL) {
                continue;
            }
            if (MathUtil.reachesThreshold(viewableRatio, tracker.condition.ratioThreshold)) {
                // viewableとみなされたら前回の記録との差を足す
                // The first qualifying update only starts the clock. With HALF_VIEWABILITY and
                // updates at 0 ms (0.6), 600 ms (0.6) and 1100 ms (0.3), the total reaches 600 and
                // then resets to 0.
                if (tracker.isRunning) {
                    tracker.accumulatedMs += currentTimeMs - tracker.lastTimestampMs;
                } else {
                    tracker.isRunning = true;
                }
                // Checked even on the update that starts timing, so the three viewability presets,
                // with their 0 ms threshold, are met on the first update whose ratio qualifies.
                if (tracker.accumulatedMs >= tracker.condition.thresholdMs) {
                    tracker.fire(tracker.accumulatedMs);
                }
            } else {
                // viewableでなくなったら計測を止める(SUCCESSIONは累積をリセット)
                if (tracker.isRunning) {
                    if (tracker.condition.timingMode == TimingMode.SUCCESSION) {
                        tracker.accumulatedMs = 0;
                    }
                    tracker.isRunning = false;
                }
            }
            // Recorded for every REAL tracker, viewable or not; only differences measured while
            // running are added.
            tracker.lastTimestampMs = currentTimeMs;
        }
    }
}
