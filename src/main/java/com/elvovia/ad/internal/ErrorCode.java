/*
 * Lists the SDK's internal failure reasons. Each constant pairs a number, used as the code
 * parameter of error beacons and in AdError descriptions, with the public listener code it is
 * reported as. Many causes share one public code, so the internal number is what tells them apart.
 */
package com.elvovia.ad.internal;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdListener;

/** The SDK's internal errors. Each names the public code it is reported as. */
public enum ErrorCode {
    EMPTY_MEDIA_CONFIG(1, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    BAD_SLOT_ID(2, FiveAdListener.ErrorCode.BAD_SLOT_ID),
    LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED(3, FiveAdListener.ErrorCode.BAD_SLOT_ID),
    LOAD_AD_ERROR_FAIL_TO_GET_CONFIG_FROM_AD_TOKEN(4, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    HTTP_URL_CONNECTION_GET_RESPONSE_CODE(5, FiveAdListener.ErrorCode.NETWORK_ERROR),
    NET_UTIL_BYTE_ARRAY_OUTPUT_STREAM_FLUSH_EXCEPTION(6, FiveAdListener.ErrorCode.NETWORK_ERROR),
    NET_UTIL_REDIRECT_URL_IS_MALFORMED(7, FiveAdListener.ErrorCode.NETWORK_ERROR),
    HTTP_CONNECTOR_OPEN_EXCEPTION(8, FiveAdListener.ErrorCode.NETWORK_ERROR),
    HTTP_CONNECTION_CONNECT_EXCEPTION(9, FiveAdListener.ErrorCode.NETWORK_ERROR),
    HTTP_CONNECTION_READ_EXCEPTION(10, FiveAdListener.ErrorCode.NETWORK_ERROR),
    BAD_APP_ID(11, FiveAdListener.ErrorCode.BAD_APP_ID),
    SERVER_ERROR(12, FiveAdListener.ErrorCode.NETWORK_ERROR),
    RESPONSE_PARSE_ERROR(13, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    UNKNOWN_ENUM_VALUE(14, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    NO_FILL(15, FiveAdListener.ErrorCode.NO_FILL),
    SUPPRESSED(16, FiveAdListener.ErrorCode.SUPPRESSED),
    CONTENT_UNAVAILABLE(17, FiveAdListener.ErrorCode.CONTENT_UNAVAILABLE),
    STORAGE_ERROR(18, FiveAdListener.ErrorCode.STORAGE_ERROR),
    INVALID_STATE(19, FiveAdListener.ErrorCode.INVALID_STATE),
    PLAYER_ERROR(20, FiveAdListener.ErrorCode.PLAYER_ERROR),
    OMID_JS_LIB_DOWNLOAD_FAILED(21, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    OMID_ENUM_UNKNOWN_VALUE(22, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    OMID_METHOD_NOT_FOUND(23, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    OMID_RETURN_TYPE_CLASS_NOT_FOUND(24, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    OMID_METHOD_INVOCATION_EXCEPTION(25, FiveAdListener.ErrorCode.INTERNAL_ERROR),
    NET_UTIL_TOO_MANY_REDIRECTS(26, FiveAdListener.ErrorCode.NETWORK_ERROR);

    /**
     * Numbers run 1 to 26 in declaration order with no repeats. A number identifies its constant
     * in error logs, e.g. "BAD_SLOT_ID(2)", so changing one changes how past logs read.
     */
    public final int value;
    /**
     * Several constants map to the same public code. For example,
     * LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED (3) reaches listeners as BAD_SLOT_ID, just like
     * BAD_SLOT_ID (2) does.
     */
    @NonNull
    public final FiveAdListener.ErrorCode publicCode;

    ErrorCode(int value, @NonNull FiveAdListener.ErrorCode publicCode) {
        this.value = value;
        this.publicCode = publicCode;
    }
}
