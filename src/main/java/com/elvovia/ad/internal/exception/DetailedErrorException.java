package com.elvovia.ad.internal.exception;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ErrorCode;

/**
 * Carries the error code plus the unrecognised value in its message. It never has a cause.
 */
public class DetailedErrorException extends ErrorCodeException {

    /**
     * Signals an enum value that has no matching entry in the error code enum.
     */
    public DetailedErrorException(@NonNull ErrorCode detailedErrorCode, int invalidEnumValue) {
        // For a code with value 3 and an invalid value 99, the message ends with "enum value: 3,
        // unknown enum value 99".
        super(
                detailedErrorCode,
                String.format(
                        "DetailedErrorCode name %s: DetailedErrorCode enum value: %d, unknown enum value %d",
                        detailedErrorCode.name(),
                        detailedErrorCode.value,
                        invalidEnumValue
                ),
                null
        );
    }

    /**
     * Signals an enum value that has no matching entry in the error code enum.
     */
    public DetailedErrorException(@NonNull ErrorCode detailedErrorCode, @NonNull String invalidEnumValue) {
        // Same message, for values that arrive as strings.
        super(
                detailedErrorCode,
                String.format(
                        "DetailedErrorCode name %s: DetailedErrorCode enum value: %d, unknown enum value %s",
                        detailedErrorCode.name(),
                        detailedErrorCode.value,
                        invalidEnumValue
                ),
                null
        );
    }
}
