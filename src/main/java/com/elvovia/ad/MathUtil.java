package com.elvovia.ad;

/** Small numeric helpers. */
public final class MathUtil {
    private MathUtil() {
    }

    /**
     * True when some part is visible and the ratio reaches the threshold. A threshold of 0 so
     * means "any part visible", and 1.0 means "fully visible".
     */
    public static boolean reachesThreshold(double value, double threshold) {
        // With threshold 0, reachesThreshold(0, 0) is false and reachesThreshold(0.01, 0) is true.
        return value > 0 && value >= threshold;
    }
}
