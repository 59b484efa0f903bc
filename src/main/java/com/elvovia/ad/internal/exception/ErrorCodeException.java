/*
 * Adds an error code to a checked exception, with the optional message and cause passed straight
 * to Exception.
 */
package com.elvovia.ad.internal.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.ErrorCode;

/**
 * Exception type that has ErrorCode as a field
 */
public class ErrorCodeException extends Exception {
    public final ErrorCode errorCode;

    public ErrorCodeException(@NonNull ErrorCode errorCode,
                               @Nullable String message,
                               @Nullable Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @NonNull
    @Override
    public String toString() {
        // The parts are joined without separators: the standard class-and-message text, then the
        // error code, then the cause's text only when a cause is set.
        return super.toString()
                + errorCode.toString()
                + (getCause() == null ? "" : getCause().toString());
    }
}
