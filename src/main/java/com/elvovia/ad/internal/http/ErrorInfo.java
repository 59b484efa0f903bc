package com.elvovia.ad.internal.http;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.AdError;

/** The error a pending request reports. */
public class ErrorInfo {
    @NonNull
    public final AdError error;

    /**
     * Holds only the error; no other request state travels with it.
     */
    public ErrorInfo(@NonNull AdError error) {
        this.error = error;
    }
}
