package com.elvovia.ad.internal;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The character set of every text the SDK sends or reads. */
public final class TextEncoding {
    /**
     * One shared constant keeps every encode and decode on the same charset.
     */
    @NonNull
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextEncoding() {
    }
}
