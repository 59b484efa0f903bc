/*
 * Creates and configures an HttpURLConnection without connecting it, then wraps it with the body
 * in an HttpConnection. The caller drives connect, read and disconnect from there.
 */
package com.elvovia.ad.internal.http.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.util.HttpResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens HTTP connections. Redirects are left to the caller. */
public class HttpConnector {

    @NonNull
    public HttpResult<HttpConnection> open(
            @NonNull String url,
            @NonNull String method,
            @Nullable String body,
            @Nullable String contentType,
            @Nullable String acceptEncoding,
            int connectTimeoutMs,
            int readTimeoutMs) {
        try {
            // A malformed url throws MalformedURLException, a subclass of IOException, so it also
            // ends as HTTP_CONNECTOR_OPEN_EXCEPTION.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // An unknown method name throws ProtocolException, which is caught below like any
            // IOException.
            c.setRequestMethod(method);
            // Redirect responses come back unchanged, so the caller sees 3xx statuses and their
            // Location header.
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(connectTimeoutMs);
            c.setReadTimeout(readTimeoutMs);
            // Each header is set only when given; null leaves the platform default.
            if (acceptEncoding != null) {
                c.setRequestProperty("Accept-Encoding", acceptEncoding);
            }
            if (contentType != null) {
                c.setRequestProperty("Content-Type", contentType);
            }
            return HttpResult.success(new HttpConnection(c, body));
        } catch (IOException e) {
            return HttpResult.failure(new AdError(ErrorCode.HTTP_CONNECTOR_OPEN_EXCEPTION, e));
        }
    }
}
