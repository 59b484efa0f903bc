/*
 * Holds a status code and at most one body form, text or bytes, depending on which constructor is
 * used; the status-only constructor leaves both bodies null.
 */
package com.elvovia.ad.internal.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.TextEncoding;

public class HttpResponse {
    // status code, e.g. 200
    public int statusCode;
    // The response body interpreted as a string.
    @Nullable
    public String bodyText;
    // The response body if it is not a string, e.g. containing media content.
    @Nullable
    public byte[] bodyBytes;

    public HttpResponse(
            @NonNull String url, int statusCode) {
        this.statusCode = statusCode;
        this.bodyText = null;
        this.bodyBytes = null;
    }

    public HttpResponse(
            @NonNull String url, int statusCode, String contentType, @NonNull String textBody) {
        this.statusCode = statusCode;
        this.bodyText = textBody;
        this.bodyBytes = null;
    }

    public HttpResponse(
            @NonNull String url, int statusCode, String contentType, @NonNull byte[] bodyBytes) {
        this.statusCode = statusCode;
        this.bodyText = null;
        this.bodyBytes = bodyBytes;
    }

    @Nullable
    public String getBody() {
        // Text is returned as is, bytes are decoded with the default text encoding on each call,
        // and null means no body was set.
        if (this.bodyText != null) {
            return this.bodyText;
        }
        if (this.bodyBytes != null) {
            return new String(this.bodyBytes, TextEncoding.DEFAULT);
        }
        return null;
    }
}
