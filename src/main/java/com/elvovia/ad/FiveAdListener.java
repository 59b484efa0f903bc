/*
 * Declares the callbacks one ad reports and the error codes it reports with. Each code carries a
 * fixed integer, 1 to 12 in declaration order.
 */
package com.elvovia.ad;

import androidx.annotation.NonNull;

/** Receives the events of one ad on the main thread. */
public interface FiveAdListener {

    /** The errors an ad reports. */
    enum ErrorCode {
        NETWORK_ERROR(1),
        NO_FILL(2),
        NO_CACHED_AD(3),
        BAD_APP_ID(4),
        STORAGE_ERROR(5),
        INTERNAL_ERROR(6),
        UNSUPPORTED_OS_VERSION(7),
        INVALID_STATE(8),
        BAD_SLOT_ID(9),
        SUPPRESSED(10),
        CONTENT_UNAVAILABLE(11),
        PLAYER_ERROR(12);

        public final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Returns the stored value, not the ordinal, so reordering the constants keeps their
         * numbers.
         */
        public int toInt() {
            return value;
        }
    }

    void onFiveAdLoad(@NonNull FiveAdInterface ad);

    /**
     * AdController calls this for failed loads, for INVALID_STATE when a load is requested in the
     * wrong state, and for PLAYER_ERROR during playback.
     */
    void onFiveAdError(@NonNull FiveAdInterface ad, @NonNull ErrorCode errorCode);

    void onFiveAdClick(@NonNull FiveAdInterface ad);

    void onFiveAdClose(@NonNull FiveAdInterface ad);

    void onFiveAdStart(@NonNull FiveAdInterface ad);

    void onFiveAdPause(@NonNull FiveAdInterface ad);

    void onFiveAdResume(@NonNull FiveAdInterface ad);

    void onFiveAdViewThrough(@NonNull FiveAdInterface ad);

    void onFiveAdReplay(@NonNull FiveAdInterface ad);

    void onFiveAdImpressionImage(@NonNull FiveAdInterface ad);

    void onFiveAdStall(@NonNull FiveAdInterface ad);

    void onFiveAdRecover(@NonNull FiveAdInterface ad);
}
