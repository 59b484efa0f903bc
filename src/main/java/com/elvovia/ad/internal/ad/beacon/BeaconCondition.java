/*
 * Describes when a beacon fires: what is measured, how time is counted, a time threshold and a
 * ratio, all read from server JSON. Value-based equals and hashCode let equal conditions be
 * tracked once. parseEnum is also used by AdData for the creative type.
 */
package com.elvovia.ad.internal.ad.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.exception.DetailedErrorException;

import org.json.JSONObject;

import java.util.Objects;

/** When a beacon is due. Equal conditions are tracked once. */
public class BeaconCondition {
    @NonNull
    public final MediaType mediaType;
    @NonNull
    public final TimingMode timingMode;
    public final long thresholdMs;
    public final double ratioThreshold;

    public BeaconCondition(
            @NonNull MediaType mediaType,
            @NonNull TimingMode timingMode,
            long thresholdMs,
            double ratioThreshold) {
        this.mediaType = mediaType;
        this.timingMode = timingMode;
        this.thresholdMs = thresholdMs;
        this.ratioThreshold = ratioThreshold;
    }

    /** Reads {media, timing, threshold_ms, ratio}. */
    @NonNull
    public static BeaconCondition parse(@NonNull JSONObject json) throws DetailedErrorException {
        // A missing media or timing key yields "", which matches no constant, so the parse throws.
        // A missing threshold_ms becomes 0 and a missing ratio becomes 0.0.
        return new BeaconCondition(
                parseEnum(MediaType.class, json.optString("media")),
                parseEnum(TimingMode.class, json.optString("timing")),
                json.optLong("threshold_ms"),
                json.optDouble("ratio", 0));
    }

    /** Maps a server string to an enum constant; an unknown one fails the whole response. */
    @NonNull
    public static <E extends Enum<E>> E parseEnum(@NonNull Class<E> cls, @NonNull String name)
            throws DetailedErrorException {
        // Matching is exact and case-sensitive on constant names. "MOVIE" matches, but "movie"
        // throws UNKNOWN_ENUM_VALUE with "movie" as the detail.
        for (E e : cls.getEnumConstants()) {
            if (e.name().equals(name)) {
                return e;
            }
        }
        throw new DetailedErrorException(ErrorCode.UNKNOWN_ENUM_VALUE, name);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof BeaconCondition)) {
            return false;
        }
        BeaconCondition c = (BeaconCondition) o;
        // Double.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0.
        // This matches the boxed Double that hashCode uses, so equal objects hash alike.
        return mediaType == c.mediaType
                && timingMode == c.timingMode
                && thresholdMs == c.thresholdMs
                && Double.compare(ratioThreshold, c.ratioThreshold) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mediaType, timingMode, thresholdMs, ratioThreshold);
    }
}
