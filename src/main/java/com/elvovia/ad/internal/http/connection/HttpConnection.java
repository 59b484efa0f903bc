/*
 * Wraps one HttpURLConnection for a single exchange. connect() sends the body or just connects,
 * read() is then called repeatedly to pull the decoded response, and disconnect() closes the
 * stream and the connection. I/O errors come back as failed HttpResults carrying an AdError rather
 * than as thrown exceptions.
 */
package com.elvovia.ad.internal.http.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.TextEncoding;
import com.elvovia.ad.internal.util.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/** One request: sends the body, then reads the response body decoded per Content-Encoding. */
public class HttpConnection {
    @NonNull
    public final HttpURLConnection urlConnection;
    @Nullable
    public final String body;
    /**
     * The first read opens this and later reads reuse it, so the decoding wrapper is built once
     * per response.
     */
    @Nullable
    private InputStream input;

    public HttpConnection(@NonNull HttpURLConnection urlConnection, @Nullable String body) {
        this.urlConnection = urlConnection;
        this.body = body;
    }

    /** Connects and writes the body, if any. */
    @NonNull
    public HttpResult<Void> connect() {
        try {
            // Opening the output stream connects implicitly, so connect() is only called when
            // there is no body.
            if (body != null) {
                urlConnection.setDoOutput(true);
                try (OutputStream out = urlConnection.getOutputStream()) {
                    out.write(body.getBytes(TextEncoding.DEFAULT));
                }
            } else {
                urlConnection.connect();
            }
            return HttpResult.success(null);
        } catch (IOException e) {
            return HttpResult.failure(new AdError(ErrorCode.HTTP_CONNECTION_CONNECT_EXCEPTION, e));
        }
    }

    /** Reads into buf; the count, or -1 at the end of the body. */
    @NonNull
    public HttpResult<Integer> read(@NonNull byte[] buf) {
        try {
            if (input == null) {
                InputStream in = urlConnection.getInputStream();
                String encoding = urlConnection.getContentEncoding();
                // The check ignores case, so "GZIP" is still decompressed. Any other encoding, or
                // none, is read raw, so "br" is passed through undecoded.
                if ("gzip".equalsIgnoreCase(encoding)) {
                    in = new GZIPInputStream(in);
                } else if ("deflate".equalsIgnoreCase(encoding)) {
                    in = new InflaterInputStream(in);
                }
                input = in;
            }
            // The count may be less than buf.length, so callers loop until -1.
            return HttpResult.success(input.read(buf));
        } catch (IOException e) {
            return HttpResult.failure(new AdError(ErrorCode.HTTP_CONNECTION_READ_EXCEPTION, e));
        }
    }

    public void disconnect() {
        try {
            // This is null if read was never called or its getInputStream threw, leaving no stream
            // to close.
            if (input != null) {
                input.close();
            }
        } catch (IOException ignored) {
            // the connection is dropped below in any case
        }
        urlConnection.disconnect();
    }
}
