/*
 * Holds either a success value or the AdError that stopped it, with isSuccess telling which.
 * Callers should test isSuccess, since a success may itself carry a null value. Instances come
 * only from the factories, which set one side and leave the other null.
 */
package com.elvovia.ad.internal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdError;

/** A value or the error that prevented it. */
public class HttpResult<T> {
    public final boolean isSuccess;
    @Nullable
    public final T value;
    @Nullable
    public final AdError error;

    private HttpResult(boolean isSuccess, @Nullable T value, @Nullable AdError error) {
        this.isSuccess = isSuccess;
        this.value = value;
        this.error = error;
    }

    @NonNull
    public static <T> HttpResult<T> success(@Nullable T value) {
        // A null value is allowed here, so a null value on its own does not mean failure.
        return new HttpResult<>(true, value, null);
    }

    @NonNull
    public static <T> HttpResult<T> failure(@NonNull AdError error) {
        return new HttpResult<>(false, null, error);
    }

    /** The same as {@link #failure}. */
    @NonNull
    public static <T> HttpResult<T> error(@NonNull AdError error) {
        return failure(error);
    }
}
