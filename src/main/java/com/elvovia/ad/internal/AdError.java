package com.elvovia.ad.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** An internal error with optional detail. */
public class AdError {
    @NonNull
    public final ErrorCode code;
    @Nullable
    public final String info;

    public AdError(@NonNull ErrorCode code) {
        // The cast picks the String constructor; a bare null would match both it and the Throwable
        // one.
        this(code, (String) null);
    }

    public AdError(@NonNull ErrorCode code, @Nullable String info) {
        this.code = code;
        this.info = info;
    }

    public AdError(@NonNull ErrorCode code, @NonNull Throwable cause) {
        // Only the throwable's text is kept, so its stack trace is lost; a null cause throws here.
        this(code, cause.toString());
    }

    /** For example "BAD_SLOT_ID(2): config for slot id x is not found". */
    @NonNull
    public String getDescription() {
        return code.name() + "(" + code.value + ")" + (info == null ? "" : ": " + info);
    }
}
